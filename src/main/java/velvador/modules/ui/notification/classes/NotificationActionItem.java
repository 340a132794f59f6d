package velvador.modules.ui.notification.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class NotificationActionItem {
    @UI_List_Item(Description = "Action caption",PosItem = 0,TypeItem = UI_List_Item.STRING)
    public String Name = "OK";

    /**
     * Transient, so Java serialization skips it and restores it as 0.
     */
    public transient int TriggerID = 0;
}
