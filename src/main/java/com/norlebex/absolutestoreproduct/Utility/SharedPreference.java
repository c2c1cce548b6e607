/*
 * Reads and writes string values in the private "absolute_store" preferences file; writes use
 * apply(), so they reach memory at once and disk in the background.
 */
package com.norlebex.absolutestoreproduct.Utility;

import android.content.Context;

public class SharedPreference {
    private static final String PREFS_NAME = "absolute_store";

    public static String getStringValue(String key, String defValue, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setStringValue(String key, String value, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
