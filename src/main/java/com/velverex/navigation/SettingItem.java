/*
 * Holds one row of the settings menu: a title, an icon, the class name of the fragment the row
 * leads to, the row kind and an optional on/off state. The caller picks a constructor by what the
 * row carries. A plugin or an access category goes into a Bundle, and a toggle listener is kept so
 * that setToggle can forward each change to it. Rows built with only a title and a kind leave
 * every other field null.
 */
package com.velverex.navigation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.nio.core.plugin.core.PluginPackage;
import com.nio.xcore.permissions.AccessCategory;

public class SettingItem {

    /**
     * Called by setToggle, after the new state has been stored.
     */
    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }

    private String Title;
    /**
     * Null means the row has no toggle, and the adapter then hides the switch.
     */
    private Boolean boolean_toggle;
    private Drawable Icon;
    /**
     * Null unless the item was built with a PluginPackage or an AccessCategory; it then holds that
     * one value under the key "plugin" or "handler".
     */
    private Bundle bundle;
    private String Fragment_name;
    private ItemType type;

    public OnToggleChangedListener toggleChangedInterface;

    public SettingItem(String Title, Drawable Icon, String Fragment_Name, ItemType iType, Boolean toggle) {
        this.Title = Title;
        this.Icon = Icon;
        this.Fragment_name = Fragment_Name;
        this.type = iType;
        this.boolean_toggle = toggle;
    }

    public SettingItem(String Title, Drawable Icon, String Fragment_Name, ItemType iType, Boolean toggle, PluginPackage plugin) {
        this.Title = Title;
        this.Icon = Icon;
        this.Fragment_name = Fragment_Name;
        this.type = iType;
        this.boolean_toggle = toggle;
        Bundle args = new Bundle();
        args.putParcelable("plugin", plugin);
        this.bundle = args;
    }


    public SettingItem(String Title, Drawable Icon, String Fragment_Name, ItemType iType, Boolean toggle, AccessCategory category) {
        this.Title = Title;
        this.Icon = Icon;
        this.Fragment_name = Fragment_Name;
        this.type = iType;
        this.boolean_toggle = toggle;
        Bundle args = new Bundle();
        args.putParcelable("handler", category);
        this.bundle = args;
    }

    public SettingItem(String Title, Drawable Icon, String Fragment_Name, ItemType iType, Boolean toggle,  OnToggleChangedListener changedInterface) {
        this.Title = Title;
        this.toggleChangedInterface = changedInterface;
        this.Icon = Icon;
        this.Fragment_name = Fragment_Name;
        this.type = iType;
        this.boolean_toggle = toggle;
    }


    public SettingItem(String Title, ItemType type) {
        this.Title = Title;
        this.type = type;
    }

    public String getTitle() {
        return Title;
    }

    public Drawable getIcon() {
        return Icon;
    }

    public String getFragmentName() {
        return Fragment_name;
    }

    public ItemType getType() {
        return type;
    }

    public Boolean getToggle() {
        return boolean_toggle;
    }

    /**
     * Stores the value first, then notifies the listener. Only the constructor taking an
     * OnToggleChangedListener sets that listener, so for items from the other constructors the
     * change is just stored.
     */
    public void setToggle(Boolean on) {
        boolean_toggle = on;
        if (toggleChangedInterface != null)
            toggleChangedInterface.onToggleChanged(on);
    }

    public Bundle getBundle()
    {
        return bundle;
    }

    public enum ItemType {ITEM, SPACE, TITLE}
}
