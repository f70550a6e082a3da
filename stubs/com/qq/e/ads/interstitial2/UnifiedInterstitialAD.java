/*
 * Stand-in for the GDT (Tencent) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.stub.ads.AdPlaceholder;

/**
 * Loads never fail: they report onADReceive, then render success or video cached, on the main
 * thread, unlike GDT, which can call onNoAD. The VideoOption and download listener are ignored,
 * and both show methods open the same placeholder.
 */
public class UnifiedInterstitialAD {
    private final Activity mActivity;
    private final UnifiedInterstitialADListener mListener;
    private UnifiedInterstitialMediaListener mMediaListener;
    private Dialog mDialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mMediaListener = listener;
    }

    public void loadAD() {
        AdPlaceholder.runOnMain(() -> {
            mListener.onADReceive();
            mListener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        AdPlaceholder.runOnMain(() -> {
            mListener.onADReceive();
            mListener.onVideoCached();
        });
    }

    public void show() {
        show(mActivity);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    private void show(Activity activity) {
        mDialog = AdPlaceholder.showFullScreen(activity, () -> {
            mListener.onADOpened();
            mListener.onADExposure();
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
            }
        }, mListener::onADClicked, () -> {
            if (mMediaListener != null) {
                mMediaListener.onVideoComplete();
            }
            mListener.onADClosed();
        });
    }

    public void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mListener.onADClosed();
        }
    }

    public void destroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
