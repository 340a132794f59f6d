/*
 * Holds one named, typed value: Name and Tag are annotated list items at positions 0 and 1,
 * defaulting to "name" and the OBJECT port type, while Value and pinID go through plain accessors.
 */
package velvador.modules.basic.scripts.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class VariableItem {
    @UI_List_Item(Description = "Name of input", PosItem = 0 ,TypeItem = UI_List_Item.STRING)
    public String Name = "name";

    @UI_List_Item(Description = "Select type of input", PosItem = 1 , TypeItem = UI_List_Item.TAG_DATA_TYPE)
    public PortTypeInterface Tag = PortType.OBJECT;
    public Object Value;
    /**
     * Starts at -1 until setPinID assigns a pin.
     */
    public int pinID = -1;

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object value) { Value = value; }
}
