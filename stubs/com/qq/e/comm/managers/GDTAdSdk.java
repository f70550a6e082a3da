/*
 * Stand-in for the GDT (Tencent) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /**
     * Initialises nothing here.
     */
    public static void init(Context context, String appId) {
    }
}
