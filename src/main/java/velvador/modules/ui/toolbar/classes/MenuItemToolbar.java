/*
 * Holds one toolbar menu entry: a name, an icon string and a show flag, each shown in a list UI at
 * positions 0, 1 and 3 through UI_List_Item, plus a pin ID.
 */
package velvador.modules.ui.toolbar.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class MenuItemToolbar {
    @UI_List_Item(Description = "Name of data set" ,PosItem = 0, TypeItem = UI_List_Item.STRING)
    public String Name="name";
    @UI_List_Item(Description = "Icon" ,PosItem = 1, TypeItem = UI_List_Item.ICON)
    public String icon="";
    @UI_List_Item(Description = "Show" ,PosItem = 3, TypeItem = UI_List_Item.BOOLEAN)
    public boolean isShowing=false;

    /**
     * Marked transient, so Java serialization skips it; it is read and written through getPinID
     * and setPinID.
     */
    transient int pinID;

    public MenuItemToolbar()
    {}

    public MenuItemToolbar(String name,String icon)
    {
        Name=name;
        this.icon=icon;
    }

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }
}
