/*
 * Reads app facts from the package manager. It gets the channel name from manifest meta-data,
 * cached in sChannel, and the version name. It also checks whether the app may install packages
 * and can open the settings screen that grants this.
 */
package com.common.login.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * <p>app相关信息类，主要是获取渠道名称与版本</p>
 */

public class AppUtil {
    /**
     * Channel cache; because it is public, a value assigned before the first getChannel call is
     * returned without reading the manifest.
     */
    public static String sChannel;

    // 获取渠道名
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }
        final String channel_name = "channel_name";
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String name = appInfo.metaData.getString(channel_name);

                // A missing or empty "channel_name" entry falls back to "a360", which is also
                // cached.
                if (name == null || name.isEmpty()) {
                    sChannel = "a360";
                    return "a360";
                } else if (!name.isEmpty()) {
                    sChannel = name;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null when there is no meta-data bundle or the package lookup fails; nothing is cached
        // then, so the next call tries again.
        return sChannel;
    }

    // 获取 VersionName
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the lookup gives null instead of throwing.
            return null;
        }
    }

    // 是否有安装权限
    public static boolean hasInstallPermission(Context context) {

        if (context == null) {
            return false;
        }
        // Versions below Android O count as allowed; from O on, the per-app install permission
        // decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                context.getPackageManager().canRequestPackageInstalls();
    }

    public static void startInstallPermissionSettingActivity(Context context) {
        // Below O the settings screen is not opened at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        LogUtil.d("startInstallPermissionSettingActivity");
    }

}
