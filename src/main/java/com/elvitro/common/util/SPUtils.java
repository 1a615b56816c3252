/*
 * Reads and writes booleans, ints and strings in the private preferences file named by FILE_NAME.
 * Each call opens the file by name, so callers share no state beyond that file. Writes use apply,
 * which saves to disk in the background.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's one preferences file.
 */
public class SPUtils {

    /**
     * Every get and put goes to this one file, so keys must be unique across the app.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once, so a get straight after a put already sees
        // the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // The default is returned only when the key is absent.
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
