/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.v_2;

public class TTAdSdk {
    private static TTAdManager sAdManager;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        v_2.init(context.getApplicationContext());
        sAdManager = new TTAdManager();
    }

    public static void start(Callback callback) {
        if (sAdManager == null) {
            callback.fail(4000, "TTAdSdk is not init");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
