package com.common.login.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.taotao.utils.DeviceUtil;

/**
 * The device facts sent in the request header.
 */
public class CustomUtils {

    /**
     * Apps can't read the IMEI since Android 10: the Android id stands for it.
     */
    public static String getIMEI(Context context) {
        // The value depends on DeviceUtil.getDeviceId.
        return getAndroidID(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidID(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static String getRom() {
        // Build.DISPLAY is the build's display id.
        return Build.DISPLAY;
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), -1 when there is none.
     */
    public static int getNetworkState(Context context) {
        // A missing service and a network that isn't connected both give -1, the same as having no
        // network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
