/*
 * Holds one named, typed entry that Gson reads and writes under the keys "name" and "tag", while
 * the list-item annotations let a user edit both fields in a list.
 */
package velvador.modules.basic.Json.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

public class JsonItem
{
	@SerializedName(value = "name")
	@UI_List_Item(
		Description = "Name of input"
		, PosItem = 0
		, TypeItem = UI_List_Item.STRING
	)
	public String Name = "name";
	
	@SerializedName(value = "tag")
	@UI_List_Item(
		AcceptableTag = {PortType.JSON,PortType.STRING,PortType.NUMBER,PortType.BOOLEAN,PortType.OBJECT,PortType.JSONARRAY}
		, Description = "Select type of value"
		, PosItem = 1
		, TypeItem = UI_List_Item.TAG_DATA_TYPE
	)
	public PortTypeInterface Tag = PortType.OBJECT;
	
	/**
	 * Transient, so Gson skips it; -1 means no pin has been assigned yet.
	 */
	public transient int pinID = -1;
	/**
	 * Also transient, so this runtime value lives only in memory and is never serialized with the
	 * entry.
	 */
	public transient Object Value;
	
	public JsonItem()
	{
	
	}
	
	public JsonItem(String name, PortTypeInterface tag)
	{
		Name = name;
		Tag = tag;
	}
	
	public int getPinID()
	{
		return pinID;
	}
	
	public void setPinID(int pinID)
	{
		this.pinID = pinID;
	}
	
	public Object getValue()
	{
		return Value;
	}
	
	public void setValue(Object value)
	{
		this.Value = value;
	}
}
