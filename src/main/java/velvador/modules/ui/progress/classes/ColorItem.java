package velvador.modules.ui.progress.classes;

import com.google.b.a.c_2;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

/**
 * One list entry holding an ARGB color. The no-argument constructor keeps the field default.
 */
public class ColorItem {
    public ColorItem() {

    }

    public ColorItem(int color) {
        this.Color = color;
    }

    @c_2(a = "color")
    @UI_List_Item(
            Description = "Color",
            PosItem = 0,
            TypeItem = 2)
    public int Color = 0xff2196f3;
}
