/*
 * Stand-in for the GDT (Tencent) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.stub.ads.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /**
     * Never calls onNoAD here, unlike the real SDK on empty loads.
     */
    public void loadAD() {
        AdPlaceholder.runOnMain(() -> {
            AdPlaceholder.attach(this, AdPlaceholder.create(getContext(), "×", mListener::onADClicked, () -> {
                removeAllViews();
                mListener.onADClosed();
            }));
            mListener.onADReceive();
            mListener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
