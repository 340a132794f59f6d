/*
 * Keeps the recently used color values held in ColorPickerHelper.TempColors in private shared
 * preferences, stored as strings. The constructor reloads the list from storage, and commit writes
 * the current list back. getInstance hands out the instance stored in the static field, which
 * every constructor call overwrites.
 */
package com.j;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ui.colorpicker.ColorPickerHelper;

import java.util.HashSet;
import java.util.Set;

public class UserUIPreferences {

	static UserUIPreferences mUserUIPreferences;
	
	SharedPreferences sharedPreferences;
	
	public UserUIPreferences(Context context) {
		mUserUIPreferences = this;
		sharedPreferences = context.getApplicationContext().getSharedPreferences("temp-colors", Context.MODE_PRIVATE);
		
		// The list is cleared first so that stored values replace, rather than add to, whatever it
		// held before.
		ColorPickerHelper.TempColors.clear();
		Set<String> value = sharedPreferences.getStringSet("last-colors", new HashSet<String>());
		Log.v("UserUIPreferences","value= "+value);
		for (String item : value) {
			try
			{
				// Stored strings that don't parse as integers are logged and skipped.
				ColorPickerHelper.TempColors.add(Integer.valueOf(item));
			} catch (Exception e)
			{
				Log.v("UserUIPreferences","error= "+e.getMessage());
				e.printStackTrace();
			}
		}
		Log.v("UserUIPreferences","initialize");
	}

	public void commit() {
		if ( sharedPreferences == null )
			return;
		
		Set<String> set = new HashSet<>();
		for (Integer item : ColorPickerHelper.TempColors) {
			set.add(String.valueOf(item));
		}
		
		// A string set keeps no order, and equal colors collapse to one entry. apply writes in the
		// background.
		sharedPreferences.edit().putStringSet("last-colors", set).apply();
		Log.v("UserUIPreferences","commit");
	}

	public static UserUIPreferences getInstance(Context context) {
		if ( mUserUIPreferences != null )
			return mUserUIPreferences;
		
		// The constructor stores itself in mUserUIPreferences, so later calls reuse this instance.
		return new UserUIPreferences(context.getApplicationContext());
	}
	
}
