/*
 * Holds a name-and-type pair for the settings UI, with Gson keys "name" and "type". It matches
 * ColumnCreateItem but has no unique flag, and its type choices are limited to boolean, number and
 * string, with no byte array.
 */
package velvador.modules.database.sql.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class ColumnJsonItem {
    public ColumnJsonItem() {
    }

    public ColumnJsonItem(String name, PortType portType) {
        this.name = name;
        this.type = portType;
    }

    /**
     * Falls back to STRING when no type is set or deserialized.
     */
    @SerializedName(value = "type")
    @UI_List_Item(Description = "Type", PosItem = 2, TypeItem = UI_List_Item.TAG_DATA_TYPE,
            AcceptableTag = {
            PortType.BOOLEAN, PortType.NUMBER, PortType.STRING
    })
    public PortTypeInterface type = PortType.STRING;

    @SerializedName(value = "name")
    @UI_List_Item(Description = "Name", PosItem = 1, TypeItem = UI_List_Item.STRING)
    public String name;


}
