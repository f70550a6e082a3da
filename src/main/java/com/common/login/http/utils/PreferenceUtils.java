package com.common.login.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static final String PREFERS_NAME = "voice_change";

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        String value = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        value = sharedPreferences.getString(key, defValue);
        return value;
    }

    public static void putLong(Context context, String key, long value) {

        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        long value = defValue;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        value = sharedPreferences.getLong(key, defValue);
        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {

        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean value = defValue;

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        value = sharedPreferences.getBoolean(key, defValue);

        return value;
    }

    public static void putInt(Context context, String key, int value) {

        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {

        int value = defValue;

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        value = sharedPreferences.getInt(key, defValue);
        return value;
    }
}
