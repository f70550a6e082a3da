/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
