/*
 * Stand-in for the GDT (Tencent) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.stub.ads.AdPlaceholder;

public class SplashAD {
    /** How long the splash shows before it closes by itself, as a real splash counts down. */
    public static final long SHOW_TIME = 5000;
    private final SplashADListener mListener;
    private boolean mDismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        mListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAdOnly() {
        // Always loads, never calling onNoAD, unlike the real SDK, which fetches and can fail.
        AdPlaceholder.runOnMain(() -> mListener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000));
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public void showAd(ViewGroup container) {
        AdPlaceholder.attach(container, AdPlaceholder.create(container.getContext(), "跳过", mListener::onADClicked, this::dismiss));
        mListener.onADPresent();
        mListener.onADExposure();
        mListener.onADTick(SHOW_TIME);
        container.postDelayed(this::dismiss, SHOW_TIME);
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }

    private void dismiss() {
        if (!mDismissed) {
            mDismissed = true;
            mListener.onADDismissed();
        }
    }
}
