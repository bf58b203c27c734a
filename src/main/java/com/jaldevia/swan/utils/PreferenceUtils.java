/*
 * Reads and writes string values in the default shared preferences; apply updates memory at once
 * and writes to disk later, so a get right after put sees the new value.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Single values in the app's default preferences.
 */
public class PreferenceUtils {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
