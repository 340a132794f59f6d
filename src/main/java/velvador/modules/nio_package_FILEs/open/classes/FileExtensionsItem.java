/*
 * Holds one file extension, serialized by Gson under the key "name" and shown at position 0 of a
 * UI list.
 */
package velvador.modules.nio_package_FILEs.open.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class FileExtensionsItem {



    @SerializedName(value = "name")
    @UI_List_Item(TypeItem = UI_List_Item.STRING,PosItem = 0,Description = "Extension of file")
    public String Extension = "";
}
