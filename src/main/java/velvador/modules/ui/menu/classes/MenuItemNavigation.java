/*
 * Describes one navigation menu entry: a name, an icon string and an int color, each annotated
 * with its list-item position and editor type, plus a pin id that stays outside serialization.
 */
package velvador.modules.ui.menu.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class MenuItemNavigation {
    public MenuItemNavigation(String name, String icon, int color) {
        Name = name;
        this.icon = icon;
        this.color = color;
    }

    public MenuItemNavigation() {
    }

    @UI_List_Item(Description = "Name of data set", PosItem = 0, TypeItem = UI_List_Item.STRING)
    public String Name = "name";

    @UI_List_Item(Description = "Icon", PosItem = 1, TypeItem = UI_List_Item.ICON)
    public String icon = "";

    @UI_List_Item(Description = "Color", PosItem = 2, TypeItem = UI_List_Item.COLOR)
    public int color = -14575885;

    /**
     * Marked transient, so Java serialization skips it.
     */
    transient int pinID;

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }
}
