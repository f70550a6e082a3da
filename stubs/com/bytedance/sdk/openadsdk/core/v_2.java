/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/**
 * The SDK core: its context and its switches (zw: whether the SDK takes audio focus for its
 * videos).
 */
public class v_2 {
    private static final v_2 sInstance = new v_2();
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static v_2 hc() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    public boolean zw() {
        return true;
    }
}
