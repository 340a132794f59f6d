/*
 * Reads back-panel display options from the session's preferences file, with only pin rotation
 * writable here. Labels are shown by default, while pin rotation and the connector option are off
 * until stored.
 */
package com.nio.core.prefs;

import android.content.SharedPreferences;

public class UiPreferences {
    private SharedPreferences preferences;

    public UiPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isBackPanelPinRotate() {
        return preferences.getBoolean("KEY_BACK_PANEL_PIN_ROTATE", false);
    }

    public void setBackPanelPinRotate(boolean value) {
         preferences.edit().putBoolean("KEY_BACK_PANEL_PIN_ROTATE",value).apply();
    }


    public boolean isConnectorOptionEnabled() {
        return preferences.getBoolean("KEY_CONNECTOR_OPTION", false);
    }

    public boolean isShowLabels() {
        return preferences.getBoolean("KEY_SHOW_LABELS", true);
    }
}
