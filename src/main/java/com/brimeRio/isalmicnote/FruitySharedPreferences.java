package com.brimeRio.isalmicnote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in the preferences file GlobalValue.FRUITY_DROID_PREFERENCES.
 */
public class FruitySharedPreferences {
    private final SharedPreferences preferences;

    public FruitySharedPreferences(Context context) {
        preferences = context.getSharedPreferences(GlobalValue.FRUITY_DROID_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or "" for a key never stored.
     */
    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
