/*
 * Saves and reads single boolean, string, int and long values in one app-private SharedPreferences
 * file, opened from the given context on every call. Writes go through apply, which updates the
 * in-memory preferences at once and writes to disk in the background, so a get straight after a
 * put already sees the new value.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CookieUtils {

    /**
     * Every put and get uses this one file, so all four value types share one key space; the same
     * key can't hold two types at once.
     */
    public static final String PREFS_NAME = "cookies";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // apply reports no result, so a failed disk write is never seen by the caller.
        settings.edit().putBoolean(key, value).apply();
    }

    /**
     * Same rules as getString: defaultValue for a missing key, ClassCastException if the key holds
     * another type.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);

    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    /**
     * defaultValue is returned when the key is missing. If the key holds a value of another type,
     * SharedPreferences throws ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);

    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).apply();
    }

    /**
     * Also returns defaultValue only when the key is missing; a long or string stored under the
     * key is not converted.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);

    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);

    }
}
