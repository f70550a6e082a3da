package com.taotao.core.global;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the app: keeps the application context that the core utilities hand out.
 */
public class ApplicationGlobal extends Application {
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until the application's onCreate runs, which needs this class, or a subclass, named
        // as the manifest's application.
        sAppContext = this;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
