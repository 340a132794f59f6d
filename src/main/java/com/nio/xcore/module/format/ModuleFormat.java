/*
 * Holds a module's saved state as a Gson-mapped record: identity, position, rotation, group,
 * layout and visual parameters, and two keyed maps of stored constants. SetConstant puts a
 * PortTypeInterface value into the port-type map and any other value into the value map.
 * GetConstant reads a value back and converts it to the requesting field's type, or to the class
 * of the default. Both calls record the key in a transient list. RecycleValues then drops every
 * value-map entry whose key was not recorded, so it belongs after the module has read and written
 * all its constants. Clone copies the record through a JSON round trip.
 */
package com.nio.xcore.module.format;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.frontpanel.params.UILayoutParams;
import com.nio.xcore.frontpanel.params.VisualParamsNio;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleFormat {
	static final String TAG_LOG = ModuleFormat.class.getSimpleName();
	public static final int UID_NOT_SET = -1;
	@SerializedName(value = "UID")
	public int uid = UID_NOT_SET;
	@SerializedName(value = "name")
	public String class_name;
	/**
	 * Gson accepts the alternate name only when reading; JSON is always written with the first
	 * name.
	 */
	@SerializedName(value = "X", alternate = "x")
	public float x;
	@SerializedName(value = "Y", alternate = "y")
	public float y;
	@SerializedName(value = "R")
	public Rotation rotation = Rotation.NON;
	@SerializedName(value = "group")
	public int group_id = 0;
	@SerializedName(value = "vis")
	public VisualParamsNio mVisualParamsNio;
	@SerializedName(value = "param")
	public UILayoutParams mUILayoutParams;
	@SerializedName(value = "types", alternate = "mptag")
	public HashMap<String, PortTypeInterface> map_types;
	@SerializedName(value = "values", alternate = "mpo")
	public ConcurrentHashMap<String, Object> map_values;
	@SerializedName(value = "version", alternate = "vr")
	public float version;

	/**
	 * Transient, so it is not written to JSON and its keys do not carry over through Clone; every
	 * Set or Get call appends, so keys repeat.
	 */
	transient List<String> key_available_in_module = new ArrayList<>();

	public ModuleFormat() {
	}

	public void setFrameID(int frameID) {
		// Requires mUILayoutParams to be set already; nothing in this class creates it.
		mUILayoutParams.FrameID = frameID;
	}

	public void setSectionID(int sectionID) {
		mUILayoutParams.SectionID = sectionID;
	}

	public int getUID() {
		return uid;
	}

	public void setUID(int uID) {
		uid = uID;
	}

	public String getClass_Name() {
		return class_name;
	}

	public void setClass_Name(String class_Name) {
		class_name = class_Name;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	/**
	 * 保存变量序列
	 */
	public void SetConstant(final String input_key, Object input_obj) {
		// A null key or value is neither stored nor recorded, so RecycleValues would later drop an
		// older value under that key.
		if (input_obj == null || input_key == null) return;
		key_available_in_module.add(input_key);
		// Port types and plain values live in separate maps, and GetConstant looks in map_types
		// only when the requested type is a PortTypeInterface.
		if (input_obj instanceof PortTypeInterface) {
			putOnSettingTagMap(input_key, (PortTypeInterface) input_obj);
		} else {
			putOnSettingValueMap(input_key, input_obj);
		}
	}

	private void putOnSettingValueMap(final String key, final Object object) {
		// The map stays null when the loaded JSON had no values entry, so it is created on the
		// first write.
		if (map_values == null) {
			map_values = new ConcurrentHashMap<>();
		}
		map_values.put(key, object);
	}

	private void putOnSettingTagMap(final String key, final PortTypeInterface portTypeInterface) {
		if (map_types == null) {
			map_types = new HashMap<>();
		}
		map_types.put(key, portTypeInterface);
	}

	/**
	 * @param Defult_Value 只是默认初值，只是尝试参考用，不是真正输出值
	 */
	public <T> Object GetConstant(Context context, com.nio.xcore.Module mModule, Field mField, final String input_key, final Object Defult_Value) {
		// Recording the key first keeps it safe from RecycleValues even when the lookup fails and
		// the default is returned.
		key_available_in_module.add(input_key);

		Object object = null;
		if (map_values != null) {
			object = map_values.get(input_key);
		}

		Log.v(TAG_LOG, "object=" + object);
		Type mType = null;
		Class<T> mTypeClass = null;
		// The field's generic type keeps type arguments such as List<String> for Gson. Without a
		// field, the runtime class of the default is used. With neither, there is nothing to
		// convert to.
		if (mField != null) {
			Log.i("GetConstant", "field:" + mField + "       key:" + input_key + "     type field: " + mField.getType());
			mType = mField.getGenericType();
			mTypeClass = (Class<T>) mField.getType();
		} else {
			if (Defult_Value == null) {
				return null;
			}
			mTypeClass = (Class<T>) Defult_Value.getClass();
			mType = TypeToken.get(mTypeClass).getType();
			Log.i("GetConstant", "field:" + mField + "       key:" + input_key + "     type Default_Value: " + mType);
		}
		Log.i(TAG_LOG, "type BEFOR-----===>" + mType);
		Log.i(TAG_LOG, "type AFTER-----===>" + mType);
		Log.i(TAG_LOG, "mModule-----===>  mModule = " + mModule);
		if (mModule != null) {
			Log.i(TAG_LOG, "getAppletPath = " + mModule.getAppletPath());
		}

		if (object != null) {
			try {
				String appletPath = mModule != null ? mModule.getAppletPath() : null;

				// Writing the stored object to JSON and parsing it back with the target type turns
				// a loosely parsed value, such as a LinkedTreeMap or a Double, into the field's
				// real type. A null result or any exception falls through to the manual steps
				// below.
				Gson gson = com.nio.xcore.Module.sModuleInterface.getLoaderGson(context, appletPath, false, false);
				String json = gson.toJson(object);
				Object output = null;
				try {
					output = gson.fromJson(json, mType);
				} catch (JsonParseException e) {
					Log.e(TAG_LOG, "---------------------------------------");
					Log.e(TAG_LOG, "TYPE CONVERT ERROR! Maybe from same constant name by different type!");
					Log.e(TAG_LOG, "---------------------------------------");
					e.printStackTrace();
				}
				if (output != null) {
					return output;
				} else {
					Log.e(TAG_LOG, "output=null!!!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG_LOG, "GetConstant ERROR===>  object=null!!!");
		Log.v(TAG_LOG, "===================================================");

		//ERROR FIX:
		//ERROR CASE 1 如果float类型 var=1.0f  保存序列化后变成1.0 （java 变成 double类型） 读取时，地址M=Double，目的地址P=float，达不到要求，读取卒值
		if (object instanceof Double) {
			Log.i(TAG_LOG, "is double!!!!");
			Double data = (Double) object;
			if (data != null) {
				if (mType.equals(Float.class) || mType.equals(float.class)) return data.floatValue();
				if (mType.equals(Double.class) || mType.equals(double.class)) return data.doubleValue();
				if (mType.equals(Integer.class) || mType.equals(int.class)) return data.intValue();
				if (mType.equals(Long.class) || mType.equals(long.class)) return data.longValue();
				if (mType.equals(Byte.class) || mType.equals(byte.class)) return data.byteValue();
				if (mType.equals(java.lang.Number.class)) return data;
			}
		}

		if (object != null) {
			Log.v(TAG_LOG, "object read class:" + object.getClass());
		}
		Log.v(TAG_LOG, "GetConstant  Defult_Value = " + Defult_Value);
		Log.v(TAG_LOG, "type---->" + mType);
		if (mType instanceof ParameterizedType) {
			Type[] types = ((ParameterizedType) mType).getActualTypeArguments();
			Log.v(TAG_LOG, "types.length---->" + types.length);
			if (types.length > 0) {
				Log.v(TAG_LOG, "types[0]---->" + types[0]);
				System.out.println(types[0]);
			}
		}

		if (object instanceof LinkedTreeMap<?, ?>) {
			@SuppressWarnings("unchecked")
			LinkedTreeMap<String, Object> linkmap = (LinkedTreeMap<String, Object>) object;
			Log.w(TAG_LOG, "3 object is LinkedTreeMap   linkmap:" + linkmap);
		}
		// port interface values are kept in map_types instead of map_values
		if (PortTypeInterface.class.isAssignableFrom(mTypeClass) && map_types != null) {
			Log.v(TAG_LOG, "4 type.isAssignableFrom(TAG_SUPER.class");
			// This replaces any value-map object; if map_types lacks the key, the object becomes
			// null and the default is returned.
			object = map_types.get(input_key);
		}

		// Final choice: with no object, return the default; with no default, return the object
		// unchecked; otherwise keep the object only if it is an instance of the target class.
		if (object == null) {
			return Defult_Value;
		} else if (Defult_Value == null) {
			return object;
		}
		try {
			if (mTypeClass.isInstance(object)) {
				return object;
			} else {
				return Defult_Value;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Defult_Value;
		}

	}

	/**
	 * 回收变量序列
	 */
	public void RecycleValues(com.nio.xcore.Module mModule) {
		if (map_values == null) return;
		// ConcurrentHashMap allows removal while iterating its key set; only map_values is pruned,
		// and map_types keeps all its entries.
		for (String key : map_values.keySet()) {
			if (!key_available_in_module.contains(key)) {
				map_values.remove(key);
			}
		}
	}

	/**
	 * 拷贝ModuleFormat
	 */
	public ModuleFormat Clone(Context context) {
		try {
			// On any exception the same instance is returned rather than a copy, so changes to the
			// result would then change this record too.
			Gson gson = com.nio.xcore.Module.sModuleInterface.getLoaderGson(context, null, false, false);
			String json = gson.toJson(this);
			return gson.fromJson(json, ModuleFormat.class);
		} catch (Exception e) {
			return this;
		}
	}
}
