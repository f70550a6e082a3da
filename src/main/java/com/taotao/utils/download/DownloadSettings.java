/*
 * Keeps the download module's user settings in one private SharedPreferences file and offers typed
 * getters and setters. Each accessor opens that file by name and falls back to a fixed default
 * when a key is missing. Only the default download path is checked before it is stored; the other
 * setters store whatever they are given. reset empties the file, so every getter returns its
 * default again.
 */
package com.taotao.utils.download;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class DownloadSettings {
    /**
     * These key names are stored on disk, so renaming one orphans any value already saved under
     * the old name.
     */
    private static final class PreferenceKey {
        /**
         * 首选项的名字
         */
        private static final String DOWNLOAD_PREFERENCE_NAME = "download_prefs";
        /**
         * 默认下载路径
         */
        private static final String DEFAULT_DOWNLOAD_PATH = "DEFAULT_DOWNLOAD_PATH";
        /**
         * 默认私密空间下载路径
         */
        private static final String DEFAULT_PRIVACY_DOWNLOAD_PATH = "DEFAULT_PRIVACY_DOWNLOAD_PATH";
        /**
         * 是否只能在Wifi环境下进行下载
         */
        private static final String WIFI_REQUIRED = "WIFI_REQUIRED";
        /**
         * 当app启动时，是否自动恢复未完成的下载任务
         */
        private static final String AUTO_DOWNLOAD_WHEN_APPLICATION_START = "AUTO_DOWNLOAD_WHEN_APPLICATION_START";
        /**
         * 当下载完成时，如果是apk文件，是否自动安装
         */
        private static final String AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED = "AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED";
        /**
         * 当安装完成时，是否删除安装文件
         */
        private static final String AUTO_DELETE_FILE_WHEN_INSTALL_COMPLETED = "AUTO_DELETE_FILE_WHEN_INSTALL_COMPLETED";
    }

    /**
     * Returns DownloadEnv.DEFAULT_DOWNLOAD_PATH until a path has passed the check in
     * setDefaultDownloadPath.
     */
    public static String getDefaultDownloadPath(Context context) {
        return getString(
                context,
                PreferenceKey.DEFAULT_DOWNLOAD_PATH,
                DownloadEnv.DEFAULT_DOWNLOAD_PATH
        );
    }

    public static boolean setDefaultDownloadPath(Context context, String defaultPath) {
        // A path that fails the check is not saved, and the previous value stays.
        if (!checkDefaultDownloadPath(context, defaultPath)) {
            return false;
        }

        putString(context, PreferenceKey.DEFAULT_DOWNLOAD_PATH, defaultPath);
        return true;
    }

    /**
     * Needs a non-empty absolute path without "../" and both storage permissions. An existing path
     * must be a directory, and a missing one is created with its parents; for example "dl" fails
     * because it is not absolute.
     */
    private static boolean checkDefaultDownloadPath(Context context, String defaultPath) {
        if (TextUtils.isEmpty(defaultPath)) {
            return false;
        }

        if (defaultPath.contains("../")) {
            return false;
        }

        if (!defaultPath.startsWith("/")) {
            return false;
        }

        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // The directory is created during the check itself, so a passing check leaves it on disk
        // before the value is saved.
        File file = new File(defaultPath);
        if (file.exists()) {
            return file.isDirectory();
        } else {
            return file.mkdirs();
        }
    }

    /**
     * Defaults to true, so tasks restored at startup are created with wifiRequired true until this
     * is turned off.
     */
    public static boolean isWifiRequired(Context context) {
        return getBoolean(context, PreferenceKey.WIFI_REQUIRED, true);
    }

    public static void setWifiRequired(Context context, boolean wifiRequired) {
        putBoolean(context, PreferenceKey.WIFI_REQUIRED, wifiRequired);
    }

    /**
     * Off by default, so unfinished tasks are restored on service connection only after this is
     * enabled.
     */
    public static boolean isAutoDownloadWhenApplicationStart(Context context) {
        return getBoolean(context, PreferenceKey.AUTO_DOWNLOAD_WHEN_APPLICATION_START, false);
    }

    public static void setAutoDownloadWhenApplicationStart(Context context, boolean auto) {
        putBoolean(context, PreferenceKey.AUTO_DOWNLOAD_WHEN_APPLICATION_START, auto);
    }

    /**
     * On by default: a finished file that yields a package name is installed unless this is turned
     * off.
     */
    public static boolean isAutoInstallWhenDownloadCompleted(Context context) {
        return getBoolean(context, PreferenceKey.AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED, true);
    }

    public static void setAutoInstallWhenDownloadCompleted(Context context, boolean auto) {
        putBoolean(context, PreferenceKey.AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED, auto);
    }

    public static boolean isAutoDeleteFileWhenInstallCompleted(Context context) {
        return getBoolean(context, PreferenceKey.AUTO_DELETE_FILE_WHEN_INSTALL_COMPLETED, false);
    }

    public static void setAutoDeleteFileWhenInstallCompleted(Context context, boolean auto) {
        putBoolean(context, PreferenceKey.AUTO_DELETE_FILE_WHEN_INSTALL_COMPLETED, auto);
    }

    public static void reset(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                PreferenceKey.DOWNLOAD_PREFERENCE_NAME,
                Context.MODE_PRIVATE
        );
        // apply writes to disk in the background, while later reads in this process already see
        // the cleared values.
        preferences.edit().clear().apply();
    }

    /**
     * Every accessor opens the same file in MODE_PRIVATE. The platform caches that instance, so
     * each lookup returns the same object.
     */
    private static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                PreferenceKey.DOWNLOAD_PREFERENCE_NAME,
                Context.MODE_PRIVATE
        );
        // apply saves without blocking the caller, and the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                PreferenceKey.DOWNLOAD_PREFERENCE_NAME,
                Context.MODE_PRIVATE
        );
        return preferences.getString(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                PreferenceKey.DOWNLOAD_PREFERENCE_NAME,
                Context.MODE_PRIVATE
        );
        preferences.edit().putBoolean(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                PreferenceKey.DOWNLOAD_PREFERENCE_NAME,
                Context.MODE_PRIVATE
        );
        return preferences.getBoolean(key, defaultValue);
    }
}
