/*
 * Holds one entry of a step list: a caption that the list editor edits through its annotation at
 * position 0, plus an applet instance and a pin id (default -1). Both of those are transient and
 * are read and written through plain accessors.
 */
package velvador.modules.ui.dialog.classes;

import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class DialogListItem {
    public transient AppletInstanceInterface Value  ;
    public transient int pinID = -1   ;

    @UI_List_Item(Description = "Step caption" , PosItem = 0 , TypeItem =  UI_List_Item.STRING  )
    public String Name = "Step"   ;

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }

    public AppletInstanceInterface getValue() {
        return Value;
    }

    public void setValue(AppletInstanceInterface value) {
        Value = value;
    }
}
