/*
 * Wraps one SharedPreferences file holding login state, account fields and the first-start flag,
 * and passes that same file to three preference views for UI, system and voice settings. The
 * constructor stores itself in a static field, so getInstance returns the most recently created
 * instance, or null before any is created. Every write uses apply(), which updates memory at once
 * and saves to disk in the background.
 */
package com.nio.core.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {

    private static String TAG_LOG = SessionManager.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static SessionManager sessionManager;

    public static SessionManager getInstance() {
        return sessionManager;
    }

    /**
     * Both this and the public constructor replace the instance returned by getInstance.
     */
    public static SessionManager create(Context context) {
        return new SessionManager(context);
    }


    private SharedPreferences pref;
    private UiPreferences uiPref;
    private SystemPreferences systemPref;
    private VoicePreferences botPreferences;

    public SessionManager(Context context) {
        sessionManager = this;

        // Fixed file name with mode 0 (MODE_PRIVATE); changing either value reads a different,
        // empty preferences file.
        String PREF_NAME = "NIORdsd908)SDifaH254";
        int PRIVATE_MODE = 0;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        uiPref = new UiPreferences(pref);
        systemPref = new SystemPreferences(pref);
        botPreferences = new VoicePreferences(pref);
    }

    public UiPreferences getUiPreferences() {
        return uiPref;
    }

    public SystemPreferences getSystemPreferences() {
        return systemPref;
    }


    public VoicePreferences getBotPreferences() {
        return botPreferences;
    }


    /**
     * Logging out also stores null for the API key, which SharedPreferences treats as removal, so
     * getApiKey then returns "". The registered flag is reset to false on both login and logout.
     */
    public void setLoggedIn(boolean login) {
        pref.edit().putBoolean("isLoggedIn", login).apply();
        if (!login) {
            setApiKey(null);
        }
        setRegistered(false);
        Log.d(TAG_LOG, "User login session modified!");
    }

    public boolean isLoggedIn() {
        return pref.getBoolean("isLoggedIn", false);
    }

    public void setSynced(boolean synced) {
        pref.edit().putBoolean("isSynced", synced).apply();
    }

    public void setRegistered(boolean login) {
        pref.edit().putBoolean("isRegistered", login).apply();
    }

    public String getUserName() {
        return pref.getString("KEY_USER_NAME", "");
    }

    public void setUserName(String userName) {
        pref.edit().putString("KEY_USER_NAME", userName).apply();
    }

    public String getPassword() {
        return pref.getString("KEY_PASSWORD", "");
    }

    public void setPassword(String userName) {
        pref.edit().putString("KEY_PASSWORD", userName).apply();
    }

    /**
     * True when no user name is stored (the default is "guest") or the stored name is exactly
     * "guest"; an empty stored name gives false.
     */
    @Deprecated
    public boolean isGuest() {
        return pref.getString("KEY_USER_NAME", "guest").contentEquals("guest");
    }

    /**
     * Defaults to true until setFirstAppStart(false) has been written.
     */
    public boolean isFirstAppStart() {
        return pref.getBoolean("first_app_start", true);
    }

    public void setFirstAppStart(boolean firstStart) {
        pref.edit().putBoolean("first_app_start", firstStart).apply();
    }

    /* NIO USER INFO STARTS HERE  */

    public String getApiKey() {
        // Returns "" when no key was ever stored or after logout removed it.
        return pref.getString("KEY_API", "");
    }
    public void setApiKey(String key) {
        pref.edit().putString("KEY_API", key).apply();
    }

    public String getName() {
        return pref.getString("KEY_NAME", "");
    }
    public void setName(String name) {
        pref.edit().putString("KEY_NAME", name).apply();
    }

    public String getImageUrl() {
        return pref.getString("KEY_IMAGEURL", "");
    }

    public void setImageUrl(String imageUrl) {
        pref.edit().putString("KEY_IMAGEURL", imageUrl).apply();
    }

}
