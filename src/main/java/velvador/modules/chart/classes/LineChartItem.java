package velvador.modules.chart.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

/**
 * One line of the line charts (a setting list item): its input pin's name, line and fill colours,
 * line width and dash pattern.
 */
public class LineChartItem {
    @UI_List_Item(Description = "Name", PosItem = 0, TypeItem = UI_List_Item.STRING)
    public String Name = "Value";

    @UI_List_Item(Description = "Line color", PosItem = 1, TypeItem = UI_List_Item.COLOR)
    public int colorLine = 0xff2196f3;

    @UI_List_Item(Description = "Fill color", PosItem = 2, TypeItem = UI_List_Item.COLOR)
    public int colorFill = 0x552196f3;

    @UI_List_Item(Description = "Width", PosItem = 3, TypeItem = UI_List_Item.LINE_SIZE)
    public int width = 2;

    @UI_List_Item(Description = "Line type", PosItem = 4, TypeItem = UI_List_Item.LINE_TYPE)
    public float[] effect;

    @UI_List_Item(Description = "Array input", PosItem = 5, TypeItem = UI_List_Item.BOOLEAN)
    public boolean isArrayInput;

    transient int pinID = -1;
    transient Object Value;

    public int getPinID() { return pinID; }
    public void setPinID(int pinID) { this.pinID = pinID; }
    public Object getValue() { return Value; }
    public void setValue(Object value) { Value = value; }
}
