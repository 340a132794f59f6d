/*
 * Describes one column that the table-creation module adds to a new table: its name, its data type
 * and whether it must be unique. Gson stores these under the keys "name", "type" and "unique", and
 * the UI list annotations show them as editable list items, ordered by PosItem.
 */
package velvador.modules.database.sql.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class ColumnCreateItem {

    public ColumnCreateItem() {
    }

    /**
     * Used by SQL_CeateTable to seed its default columns, such as ("UID", NUMBER, true).
     */
    public ColumnCreateItem(String name, PortType portType, boolean isUnique) {
        this.name = name;
        this.type = portType;
        this.isUnique = isUnique;
    }

    /**
     * Defaults to STRING. BYTE_ARRAY can be picked here, but SQL_CeateTable.getTypeNameFromTag has
     * no case for it, so it falls through to TEXT.
     */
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

    @SerializedName(value = "unique")
    @UI_List_Item(Description = "Unique?", PosItem = 4, TypeItem = UI_List_Item.BOOLEAN)
    public boolean isUnique;

}
