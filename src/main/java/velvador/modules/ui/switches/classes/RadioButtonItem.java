/*
 * A data item with a caption and a boolean state that the list UI shows at positions 0 and 1. The
 * ID starts at -1 and is transient, so default Java serialization skips it.
 */
package velvador.modules.ui.switches.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class RadioButtonItem {

    public RadioButtonItem() {

    }

    public RadioButtonItem(String name, boolean state) {
        Name = name;
        State = state;
    }

    @UI_List_Item(TypeItem = UI_List_Item.STRING,Description = "Caption",PosItem = 0)
    public String Name = "";

    @UI_List_Item(TypeItem = UI_List_Item.BOOLEAN,Description = "State",PosItem = 1)
    public boolean State = false;

    transient int ID=-1;

    public void setID(int ID) { this.ID = ID;  }
    public int getID() {  return ID;  }

}
