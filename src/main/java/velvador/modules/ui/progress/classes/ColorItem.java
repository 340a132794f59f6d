/*
 * Holds one ARGB color for a list-style setting, stored by Gson under "color" and edited as a
 * color list item.
 */
package velvador.modules.ui.progress.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class ColorItem {
    public ColorItem() {

    }

    public ColorItem(int color) {
        this.Color = color;
    }

    @SerializedName("color")
    @UI_List_Item(
            Description = "Color",
            PosItem = 0,
            TypeItem = UI_List_Item.COLOR)
    public int Color = 0xff2196f3;
}
