package velvador.modules.chart.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

/**
 * One bar of the bar charts (a setting list item): its input pin's name and its colour.
 */
public class BarChartItem {
    @UI_List_Item(Description = "Name", PosItem = 0, TypeItem = UI_List_Item.STRING)
    public String Name = "Value";

    @UI_List_Item(Description = "Color", PosItem = 1, TypeItem = UI_List_Item.COLOR)
    public int colorFill = 0xff2196f3;
}
