package com.dorrizo.usercontext.service.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for a private preferences file holding boolean flags.
 */
public class Preferences2 {
    private final SharedPreferences preferences;

    public Preferences2(Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    protected void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * False for a key that was never written.
     */
    protected boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
