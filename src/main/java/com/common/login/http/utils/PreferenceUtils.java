/*
 * Thin wrappers that read or write one typed value in a single private SharedPreferences file
 * named PREFERS_NAME, fetching that file from the given context on each call. Writes use apply, so
 * the in-memory value changes at once while the disk write happens in the background, and no write
 * reports failure. Reading a key that was stored with another type throws ClassCastException.
 */
package com.common.login.http.utils;

import android.content.Context;

public class PreferenceUtils {

    /**
     * Every method uses this file name, including LoginUtil's saved user, so renaming it leaves
     * earlier values unreadable.
     */
    public static final String PREFERS_NAME = "voice_change";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
