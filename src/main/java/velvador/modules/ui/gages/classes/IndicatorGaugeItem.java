/*
 * Holds one indicator's settings. Each annotated field describes a row for a list UI by label,
 * position and kind: an enable flag, then a color and an icon name for the on state and for the
 * off state, with spacer rows between them.
 */
package velvador.modules.ui.gages.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class IndicatorGaugeItem
{

    @UI_List_Item(Description = "Enable", PosItem = 0, TypeItem = UI_List_Item.BOOLEAN)
    public Boolean Enable = false;


    @UI_List_Item(Description = "", PosItem = 1, TypeItem = UI_List_Item.SPACE)
    public Object space1;


    @UI_List_Item(Description = "On color", PosItem = 10, TypeItem = UI_List_Item.COLOR)
    public int OnColor = 0xff4CAF50;

    @UI_List_Item(Description = "On", PosItem = 11, TypeItem = UI_List_Item.ICON)
    public String DrawableON = "faw_toggle_on";

    @UI_List_Item(Description = "", PosItem = 12, TypeItem = UI_List_Item.SPACE)
    public Object space2;


    @UI_List_Item(Description = "Off color", PosItem = 20, TypeItem = UI_List_Item.COLOR)
    public int OffColor = 0xfff44336;

    @UI_List_Item(Description = "Off", PosItem = 21, TypeItem = UI_List_Item.ICON)
    public String DrawableOFF = "faw_toggle_off";


    /**
     * Has no UI_List_Item annotation, so it is not described as a list row.
     */
    public Boolean ON = false;

}
