/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import com.stub.ads.AdPlaceholder;

public class CSJSplashAd {
    /** How long the splash shows before it closes by itself, as a real splash counts down. */
    public static final long SHOW_TIME = 5000;
    public static final int CLOSE_TYPE_SKIP = 1;
    public static final int CLOSE_TYPE_COUNT_DOWN = 2;
    private SplashAdListener mListener;
    private boolean mClosed;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void showSplashView(ViewGroup container) {
        AdPlaceholder.attach(container, AdPlaceholder.create(container.getContext(), "跳过", () -> {
            if (mListener != null) {
                mListener.onSplashAdClick(this);
            }
        }, () -> close(CLOSE_TYPE_SKIP)));
        AdPlaceholder.runOnMain(() -> {
            if (mListener != null) {
                mListener.onSplashAdShow(this);
            }
        });
        container.postDelayed(() -> close(CLOSE_TYPE_COUNT_DOWN), SHOW_TIME);
    }

    private void close(int closeType) {
        if (!mClosed && mListener != null) {
            mClosed = true;
            mListener.onSplashAdClose(this, closeType);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }
}
