/*
 * Holds a tag UID string as the single string column of a UI list item, defaulting to the literal
 * "uid".
 */
package velvador.modules.hardware.NFC.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

/**
 * List item showing a tag UID.
 */
public class MenuItemUID  {
    public @UI_List_Item(Description = "UID", PosItem = 0, TypeItem = UI_List_Item.STRING) String uid;

    public MenuItemUID(String content) {
        this.uid = content;
    }

    public MenuItemUID() {
        this.uid = "uid";
    }
}
