/*
 * Holds one input variable of a formula as a list row. The two UI_List_Item fields are the row's
 * editable columns: name at position 0 and data type at position 1. Value and pinID carry runtime
 * state through the accessors.
 */
package velvador.modules.math.formula.classes;

import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

// Custom class layout to have a list of input variables with their (Label, Type)
public class VariableItem {
@UI_List_Item(TypeItem = UI_List_Item.STRING,PosItem = 0,Description = "Name of input")
public String Name = "name";
@UI_List_Item(TypeItem = UI_List_Item.TAG_DATA_TYPE,PosItem = 1, Description = "Select type of input"  )
public PortTypeInterface Tag = PortType.OBJECT;
public Object Value;
/**
 * Stays -1 until setPinID assigns a pin.
 */
public int pinID =-1;
	public int getPinID() {
		return pinID;
	}
	public void setPinID(int pinID_) {
		this.pinID = pinID_;
	}
	
	public VariableItem() {}


	public Object getValue() {
		return Value;
	}


	public void setValue(Object value) {
		Value = value;
	}


}
