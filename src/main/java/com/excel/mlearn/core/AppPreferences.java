/*
 * Keeps app settings in one private SharedPreferences file behind a single shared instance. Each
 * setter writes one key, and each getter returns a fixed default when the key is missing. Int
 * values can be written here but are read straight from the file elsewhere, as Constants does.
 */
package com.excel.mlearn.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings, kept in the SharedPreferences file "KEY_APP_SETTING" (other classes
 * read that file directly).
 */
public class AppPreferences {

    public static final String PREFERENCE_FILE = "KEY_APP_SETTING";

    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * The file is looked up on each call, so any Context of the app reaches the same file.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public void setSharedPreferenceValue(Context context, String key, String value) {
        // commit blocks until the write is finished, so a read straight after it sees the new
        // value.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public void setSharedPreferenceValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public void setSharedPreferenceValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * "" when the key is not set.
     */
    public String getStringSharedPreferenceValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public boolean getBooleanSharedPreferenceValue(Context context, String key) {
        // false when the key is not set.
        return getPreferences(context).getBoolean(key, false);
    }
}
