package velvador.modules.chart.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

/**
 * A limit line of a chart (a setting list item): its label, value, colour, width and dash pattern.
 */
public class LimitItem {
    @UI_List_Item(Description = "Name", PosItem = 0, TypeItem = UI_List_Item.STRING)
    public String Name = "Limit";

    @UI_List_Item(Description = "Value", PosItem = 1, TypeItem = UI_List_Item.FLOAT)
    public float value = 50f;

    @UI_List_Item(Description = "Color", PosItem = 2, TypeItem = UI_List_Item.COLOR)
    public int colorFill = 0xfff44336;

    @UI_List_Item(Description = "Width", PosItem = 3, TypeItem = UI_List_Item.LINE_SIZE)
    public int width = 2;

    @UI_List_Item(Description = "Line type", PosItem = 4, TypeItem = UI_List_Item.LINE_TYPE)
    public float[] effect;
}
