/*
 * Checks through PackageManager whether a package is installed.
 */
package com.taotao.voicechange.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class OpenUtils {

    public static boolean isApplicationInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
