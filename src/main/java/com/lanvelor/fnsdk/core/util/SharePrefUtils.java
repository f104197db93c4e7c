/*
 * Reads and writes strings and booleans in a named, private SharedPreferences file, opening it by
 * name on each call.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's SharedPreferences, by file name and key.
 */
public class SharePrefUtils {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getStringParam(Context context, String fileName, String key, String defValue) {
        return sp(context, fileName).getString(key, defValue);
    }

    public static void setStringParam(Context context, String fileName, String key, String value) {
        // apply writes to disk in the background and returns at once; the new value can be read
        // from memory right away.
        sp(context, fileName).edit().putString(key, value).apply();
    }

    public static boolean getBooleanParam(Context context, String fileName, String key, boolean defValue) {
        return sp(context, fileName).getBoolean(key, defValue);
    }

    public static void setBooleanParam(Context context, String fileName, String key, boolean value) {
        sp(context, fileName).edit().putBoolean(key, value).apply();
    }
}
