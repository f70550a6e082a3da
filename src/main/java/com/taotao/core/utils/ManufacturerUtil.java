package com.taotao.core.utils;

import android.os.Build;

public class ManufacturerUtil {

    public static final String MANUFACTOR_VIVO = "vivo";
    public static final String MANUFACTOR_OPPO = "oppo";
    public static final String MANUFACTOR_XIAOMI = "xiaomi";

    public static final String MODEL_MIX = "mix";

    /**
     * True only for OPPO and vivo, compared case-insensitively.
     */
    public static boolean needLive() {
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_OPPO) || Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_VIVO)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是小米Mix手机
     */
    public static boolean isXiaomiMix() {
        // Needs an exact model match of "mix"; a model string with anything added to it does not
        // match.
        if (Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_XIAOMI) && Build.MODEL.equalsIgnoreCase(MODEL_MIX)) {
            return true;
        }
        return false;
    }

}
