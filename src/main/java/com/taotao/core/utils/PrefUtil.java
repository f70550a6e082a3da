/*
 * Stores and reads single values in named private SharedPreferences files through the application
 * context. Callers pick a file with an SP_NAME_ constant and a key with one of the key constants.
 * Each write opens an editor, puts one value and commits it, and each read returns the caller's
 * default when the key is absent. The static type of the value or default chooses the overload, so
 * a value must be read back with the same type it was written with.
 */
package com.taotao.core.utils;

import android.content.Context;

import com.taotao.core.global.ApplicationGlobal;

public class PrefUtil {

    /**
     * File names passed as sp_file; each name is a separate preferences file, so the same key in
     * two files holds two values.
     */
    public static final String SP_NAME_USER = "sp_user";
    public static final String SP_NAME_CACHE = "sp_cache";
    public static final String SP_NAME_DEFAULT = "sp_default";
    public static final String SP_NAME_VIDEO_LEVEL = "sp_name_video_level";

    /**
     * Key names only: nothing ties a key to a file, so the caller must use the same file for the
     * write and the later read.
     */
    public static final String SP_KEY_USER_PHONE = "phone";
    public static final String SP_KEY_USER_PASS = "pass";
    public static final String SP_KEY_USER_NAME = "name";
    public static final String SP_KEY_USER_TOKEN = "token";
    public static final String SP_KEY_USER_USERID = "userid";
    public static final String SP_KEY_USER_MASTERID = "masterId"; // 师傅ID
    public static final String SP_KEY_USER_MASTERNAME = "masterName";
    public static final String SP_KEY_USER_NAME_CACHE = "name_cache";
    public static final String SP_KEY_USER_HEADIMG_PATH = "headimgpath";

    public static final String SP_KEY_CACHE_PHONE = "cache_phone";
    public static final String SP_KEY_CACHE_PASSWORD = "cache_password";

    public static final String SP_KEY_FLOW_MAX_NUM = "flow_max_num";
    public static final String SP_KEY_NETWORK_WIFI_REMIND = "network_wifi_remind";

    public static final String SP_KEY_UPDATE_MASTER_VERSION_START_TIME = "sp_key_update_master_version_start_time";

    public static final String SP_KEY_ORDERLIST_SELECT = "orderlist_select";
    
    
    public static final String VIBRATESET="sp_vibrateset";  //震动设置
    public static final String SOUNDSET="sp_soundset";
    public static final String HOMEGUIDE ="home_guide";      //首页引导
        
    /**
     * 写String数据到SP文件中
     * 
     * @param sp_file
     * @param key
     * @param value
     */
    public static void write(String sp_file, String key, String value) {
        Context ctx = ApplicationGlobal.getAppContext();
        // commit writes synchronously on the calling thread, so avoid
        // calling this in tight loops on the UI thread.
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * 写Int数据到SP文件中
     * 
     * @param sp_file
     * @param key
     * @param value
     */
    public static void write(String sp_file, String key, int value) {
        // Java picks this overload for an int argument: write(f, k, 5) stores an int, while
        // write(f, k, 5L) goes to the long version and is stored as a long.
        Context ctx = ApplicationGlobal.getAppContext();
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * 写Long数据到SP文件中
     * 
     * @param sp_file
     * @param key
     * @param value
     */
    public static void write(String sp_file, String key, long value) {
        Context ctx = ApplicationGlobal.getAppContext();
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * 写float数据到SP文件中
     * 
     * @param sp_file
     * @param key
     * @param value
     */
    public static void write(String sp_file, String key, float value) {
        // A double argument does not match this overload, so it must be cast or written as a float
        // literal such as 1.5f.
        Context ctx = ApplicationGlobal.getAppContext();
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    /**
     * 写boolean数据到SP文件中
     * 
     * @param sp_file
     * @param key
     * @param value
     */
    public static void write(String sp_file, String key, boolean value) {
        Context ctx = ApplicationGlobal.getAppContext();
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * 读取float数据
     * 
     * @param sp_file
     * @param key
     */
    public static float read(String sp_file, String key, float def_value) {
        // Returns def_value when the key is missing; if the key holds a value of another type,
        // SharedPreferences throws ClassCastException.
        Context ctx = ApplicationGlobal.getAppContext();
        return ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).getFloat(key, def_value);
    }

    /**
     * 读取boolean数据
     * 
     * @param sp_file
     * @param key
     */
    public static boolean read(String sp_file, String key, boolean def_value) {
        Context ctx = ApplicationGlobal.getAppContext();
        return ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).getBoolean(key, def_value);
    }

    /**
     * 读取int数据
     * 
     * @param sp_file
     * @param key
     */
    public static int read(String sp_file, String key, int def_value) {
        // Example: a key written with write(f, k, 5L) holds a long, so reading it here with an int
        // default fails instead of returning 5.
        Context ctx = ApplicationGlobal.getAppContext();
        return ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).getInt(key, def_value);
    }

    /**
     * 读取String数据
     * 
     * @param sp_file
     * @param key
     */
    public static String read(String sp_file, String key, String def_value) {
        Context ctx = ApplicationGlobal.getAppContext();
        // A null def_value is allowed, and it comes back when the key is missing.
        return ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).getString(key, def_value);
    }

    /**
     * 读取long数据
     * 
     * @param sp_file
     * @param key
     */
    public static long read(String sp_file, String key, long def_value) {
        Context ctx = ApplicationGlobal.getAppContext();
        return ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).getLong(key, def_value);
    }

    /**
     * 清空SP文件中的所有数据
     * 
     * @param sp_file
     */
    public static void clear(String sp_file) {
        // Removes every key in this one file; other files stay as they are.
        Context ctx = ApplicationGlobal.getAppContext();
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 删除SP文件的key
     * 
     * @param sp_file
     * @param key
     */
    public static void clear(String sp_file, String key) {
        Context ctx = ApplicationGlobal.getAppContext();
        // Removing a key that is absent changes nothing, but the commit still runs.
        ctx.getSharedPreferences(sp_file, Context.MODE_PRIVATE).edit().remove(key).commit();
    }


}
