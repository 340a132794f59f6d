/*
 * One named, typed entry of a cluster list, edited in the settings list and saved with Gson under
 * "name" and "tag".
 */
package velvador.modules.basic.cluster.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class ClusterItem {

    @UI_List_Item(Description = "Name of input", TypeItem = UI_List_Item.STRING, PosItem = 0)
    @SerializedName(value = "name")
    public String Name = "name";

    @UI_List_Item(Description = "Select type of value", TypeItem = UI_List_Item.TAG_DATA_TYPE, PosItem = 1)
    @SerializedName(value = "tag")
    public PortTypeInterface Tag = PortType.OBJECT;

    /**
     * Transient and not saved; it stays -1 until init_PINs stores a connector ID.
     */
    transient public int pinID = -1;
    /**
     * The last value read from a pin or taken from a cluster for this entry.
     */
    transient public Object Value;

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object value) {
        Value = value;
    }

}
