/*
 * A row in a UI-editable list that pairs a name and a port type tag, both shown in the list, with
 * a runtime value and two pin ids.
 */
package velvador.modules.trigger.Trigger_Controller.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class GateItem
{
    @UI_List_Item(Description = "Name of input",PosItem = 0,TypeItem = UI_List_Item.STRING)
    public String Name = "name";

    @UI_List_Item(Description = "Select type of input",PosItem = 1,TypeItem = UI_List_Item.TAG_DATA_TYPE)
    public PortTypeInterface Tag = PortType.OBJECT;

    public Object Value;

    /**
     * Both pin ids start at -1 and stay there until a setter assigns a real id.
     */
    public int pinID = -1;
    public int TriggerPinID = -1;


    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }


    public int getTriggerPinID() {
        return TriggerPinID;
    }

    public void setTriggerPinID(int TriggerPinID) {
        this.TriggerPinID = TriggerPinID;
    }


    public Object getValue(){return Value;}
    public void setValue(Object val){ Value = val; }
}
