/*
 * Holds one process-wide Context, stored as the application context so no Activity is kept alive;
 * getContext returns null until setContext has been called.
 */
package com.common.login.utils;

import android.app.Application;
import android.content.Context;

public class ContextHolder {
    private static Context sContext;

    public static void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        sContext = context instanceof Application ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
