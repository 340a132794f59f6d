/*
 * Describes one bind value for SQL_Execute. Only its name and type are persisted; pinID and Value
 * are transient, so Gson skips them. SQL_Execute creates one input pin per item and stores the
 * pin's connector ID here. Before each run it copies that pin's data into Value and passes the
 * values to the query in list order.
 */
package velvador.modules.database.sql.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class ColumnRawItem {
    public ColumnRawItem() {
    }

    public ColumnRawItem(String name, PortType portType) {
        this.name = name;
        this.type = portType;
    }

    @SerializedName(value = "type")
    @UI_List_Item(Description = "Type", PosItem = 2, TypeItem = UI_List_Item.TAG_DATA_TYPE,
            AcceptableTag = {
            PortType.BOOLEAN, PortType.NUMBER, PortType.STRING,
            PortType.BYTE_ARRAY
    })
    public PortTypeInterface type = PortType.STRING;

    @SerializedName(value = "name")
    @UI_List_Item(Description = "Name", PosItem = 1, TypeItem = UI_List_Item.STRING)
    public String name;

    /**
     * Stays -1 until SQL_Execute.init_PINs stores the connector ID of the pin made for this item.
     */
    public transient int pinID=-1;

    /**
     * Null when the pin had no data on the last read.
     */
    public transient Object Value;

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
