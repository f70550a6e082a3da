/*
 * Tells which of four device makers the phone comes from by comparing Build.MANUFACTURER with
 * lowercase names, ignoring case. Each check logs the raw maker string through LogUtil.d before it
 * compares, so every call shows in the debug log while LogUtil.isDebug is true.
 */
package com.taotao.core.utils;

import android.os.Build;

public class OsUtil {

    public static final String MANUFACTURER_VIVO = "vivo";
    public static final String MANUFACTURER_OPPO = "oppo";
    public static final String MANUFACTURER_XIAOMI = "xiaomi";
    public static final String MANUFACTURER_HUAWEI = "huawei";

    public static boolean isVivo() {
        LogUtil.d("isVivo:" + Build.MANUFACTURER);
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_VIVO)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOppo() {
        LogUtil.d("isOppo:" + Build.MANUFACTURER);
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_OPPO)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXiaomi() {
        LogUtil.d("isXiaomi:" + Build.MANUFACTURER);
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_XIAOMI)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: a maker string of "HUAWEI" matches, and "Honor" does not.
     */
    public static boolean isHuawei() {
        LogUtil.d("isHuawei:" + Build.MANUFACTURER);
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_HUAWEI)) {
            return true;
        } else {
            return false;
        }
    }
}
