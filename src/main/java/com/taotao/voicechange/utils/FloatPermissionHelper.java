package com.taotao.voicechange.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionHelper {

    /**
     * Whether the app may draw over other apps.
     */
    public static boolean hasFloatPermission(Context context) {
        // Below Android 6.0 there is no runtime grant, so the permission counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
