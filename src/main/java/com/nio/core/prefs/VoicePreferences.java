/*
 * Holds the voice-response flag, off until set, in the same preferences file that SessionManager
 * passes to its constructor.
 */
package com.nio.core.prefs;

import android.content.SharedPreferences;

public class VoicePreferences {
    private SharedPreferences preferences;

    VoicePreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getVoiceResponse() {
        return preferences.getBoolean("VOICE_RESPONSE", false);
    }

    public void setVoiceResponse(boolean response) {
        preferences.edit().putBoolean("VOICE_RESPONSE", response).apply();
    }

}
