/*
 * A named trigger entry, editable in a UI list, that also carries a runtime id and a fired flag.
 */
package velvador.modules.trigger.Trigger_Controller.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class TriggerItem
{
    @UI_List_Item(Description = "Name of input",PosItem = 0,TypeItem = UI_List_Item.STRING)
    public String Name = "name";

    /**
     * TriggerID and isTriggered are transient, so serializers that honor that modifier skip them
     * and they come back as 0 and false.
     */
    public transient int TriggerID;

    public int getTriggerID() {
        return TriggerID;
    }

    public void setTriggerID(int triggerID) {
        TriggerID = triggerID;
    }



    public transient boolean isTriggered = false;


    public boolean isTriggered() {
        return isTriggered;
    }

    public void setTriggered(boolean triggered) {
        isTriggered = triggered;
    }
}
