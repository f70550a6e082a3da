/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
