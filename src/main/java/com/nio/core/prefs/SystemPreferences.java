/*
 * Stores the NFC auto-read flag and the chosen language in the session's preferences file.
 * getLanguage falls back to the device locale, and then to English, when nothing usable is stored.
 */
package com.nio.core.prefs;

import android.content.SharedPreferences;

import com.nio.core.language.Language;

import java.util.Locale;

public class SystemPreferences {
    private SharedPreferences preferences;

    SystemPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setAutoReadNfc(boolean value){
        preferences.edit().putBoolean("SYSTEM_AUTO_READ_NFC",value).apply();
    }

    /**
     * The caller supplies the value returned while nothing is stored.
     */
    public boolean isAutoReadNfc(boolean defaultValue){
        return preferences.getBoolean("SYSTEM_AUTO_READ_NFC",defaultValue);
    }

    public Language getLanguage() {
        String lng = preferences.getString("SYSTEM_LANGUAGE", null);
        try {
            // With nothing stored, valueOf(null) throws NullPointerException. A stored name with
            // no matching constant throws IllegalArgumentException. Both lead to the default
            // language.
            return Language.valueOf(lng);
        }catch (Exception ex){
            ex.printStackTrace();
            return  getDefaultLanguage();
        }
    }

    public void setLanguage(Language language) {
        preferences.edit().putString("SYSTEM_LANGUAGE", language.name()).apply();
    }

    private Language getDefaultLanguage(){
        Language ret ;
        try {
           // Matches only if Language has a constant named exactly like the locale's language
           // code; any other code gives English.
           ret = Language.valueOf(Locale.getDefault().getLanguage());
        }catch (Exception ex){
           ret = Language.English ;
        }
        return ret;
    }

}
