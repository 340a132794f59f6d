/*
 * Describes one table column: a title, a JSON path, a value type and a cell kind. Title, path and
 * type carry Gson names and UI_List_Item annotations for a list editor. cell_type has neither
 * annotation, so Gson still handles it under its field name.
 */
package velvador.modules.ui.table.model;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class ColumnHeaderModel {

    /**
     * PosItem puts the title first, the type second and the path third in the list, which differs
     * from the declaration order.
     */
    @SerializedName("title")
    @UI_List_Item(Description = "Title",
            TypeItem = UI_List_Item.STRING,
            PosItem = 1)
    public String mData;

    @SerializedName("path")
    @UI_List_Item(Description = "Json path",
            TypeItem = UI_List_Item.STRING,
            PosItem = 3)
    public String path_json;

    /**
     * Only the four-argument constructor or direct assignment moves this off NORMAL.
     */
    public CELL_TYPE cell_type = CELL_TYPE.NORMAL;


    /**
     * The editor offers only STRING, NUMBER and BOOLEAN for this field.
     */
    @SerializedName("type")
    @UI_List_Item(Description = "Type",
            TypeItem = UI_List_Item.TAG_DATA_TYPE,
            AcceptableTag = {PortType.STRING, PortType.NUMBER, PortType.BOOLEAN},
            PosItem = 2)
    public PortTypeInterface tag_interface = PortType.STRING;

    /**
     * Leaves title and path null and keeps the STRING and NORMAL defaults.
     */
    public ColumnHeaderModel() {

    }

    /**
     * cell_type stays NORMAL.
     */
    public ColumnHeaderModel(String mData, String path_json, PortTypeInterface tag_interface) {
        this.mData = mData;
        this.path_json = path_json;
        this.tag_interface = tag_interface;
    }

    public ColumnHeaderModel(String mData, CELL_TYPE cell_type, String path_json, PortTypeInterface tag_interface) {
        this.mData = mData;
        this.cell_type = cell_type;
        this.path_json = path_json;
        this.tag_interface = tag_interface;
    }

    public String getData() {
        return mData;
    }

    public String getPath_json() {
        return path_json;
    }

    public void setPath_json(String path_json) {
        this.path_json = path_json;
    }

    public PortTypeInterface getTag() {
        return tag_interface;
    }

    public void setTag(PortTypeInterface tag_interface) {
        this.tag_interface = tag_interface;
    }
}
