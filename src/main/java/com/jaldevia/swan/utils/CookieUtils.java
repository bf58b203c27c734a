package com.jaldevia.swan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Read and write single values in the private "cookies" SharedPreferences file. apply() writes to
 * disk in the background, so a crash right after a put can lose the value.
 */
public class CookieUtils {

    public static final String PREFS_NAME = "cookies";

    public static void putBoolean2(Context activite, String key, boolean value) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context activite, String key, boolean defaut) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaut);

    }

    public static void putString2(Context activite, String key, String value) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    /**
     * defaut is returned when the key is missing. If the key holds a value of another type,
     * SharedPreferences throws ClassCastException.
     */
    public static String getString2(Context activite, String key, String defaut) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaut);

    }

    public static void putInt2(Context activite, String key, int value) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).apply();
    }

    public static int getInt2(Context activite, String key, int defaut) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaut);

    }

    public static void putLong2(Context activite, String key, long value) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).apply();
    }

    public static long getLong2(Context activite, String key, long defaut) {
        SharedPreferences settings = activite.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaut);

    }
}
