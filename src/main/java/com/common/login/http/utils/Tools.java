package com.common.login.http.utils;

import android.content.Context;

public class Tools {

    /**
     * The device's MAC address; apps can't read it since Android 6, which answers this fixed value.
     */
    public static String doGetPhoneMac(Context context) {
        // Every caller gets this same value, whatever the device.
        return "02:00:00:00:00:00";
    }
}
