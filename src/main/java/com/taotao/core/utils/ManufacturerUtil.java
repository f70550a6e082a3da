/*
 * Answers questions about the device maker and model by comparing Build fields with fixed
 * lowercase names, ignoring case.
 */
package com.taotao.core.utils;

import android.os.Build;

public class ManufacturerUtil {

    public static final String MANUFACTURER_VIVO = "vivo";
    public static final String MANUFACTURER_OPPO = "oppo";
    public static final String MANUFACTURER_XIAOMI = "xiaomi";

    public static final String MODEL_MIX = "mix";

    public static boolean needLive() {
        // True for makers reported as "OPPO" or "vivo" in any letter case; every other maker gives
        // false.
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_OPPO) || Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_VIVO)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是小米Mix手机
     */
    public static boolean isXiaomiMix() {
        // Both fields must match in whole: a model of "MIX" passes, while a model with more text
        // after it does not.
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_XIAOMI) && Build.MODEL.equalsIgnoreCase(MODEL_MIX)) {
            return true;
        }
        return false;
    }

}
