/*
 * Process-wide settings for the login HTTP code: a debug flag, the server host, and an app name
 * that getAppName refuses to return until it is set.
 */
package com.common.login.http.env;

import android.text.TextUtils;

public class LoginEnv {
    public static boolean DEBUG = false;
    public static String HOST;
    private static String APP_NAME;

    public static String getAppName() {
        if (TextUtils.isEmpty(APP_NAME)) {
            throw new IllegalStateException("Must set App Name");
        }
        return APP_NAME;
    }

    public static void setAppName(String appName) {
        APP_NAME = appName;
    }

    public static void initHost(String host) {
        HOST = host;
    }
}
