/*
 * Reads and writes boolean flags in one private SharedPreferences file.
 */
package com.dallatia.camviewplus.utils;

import android.content.Context;

/**
 * The app's stored preferences.
 */
public class PreferenceUtils {
    /**
     * All keys share this single file, so a key name must be unique across the app.
     */
    private static final String NAME = "camviewplus";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply stores the change in memory at once and writes it to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
