/*
 * Stand-in for the GDT (Tencent) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.stub.ads.AdPlaceholder;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final Activity mActivity;
    private final RewardVideoADListener mListener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /**
     * Never calls onError here, unlike the real SDK when a load fails.
     */
    public void loadAD() {
        AdPlaceholder.runOnMain(() -> {
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    /**
     * The video counts as watched when the user closes it after it showed.
     */
    public void showAD() {
        AdPlaceholder.showFullScreen(mActivity, () -> {
            mListener.onADShow();
            mListener.onADExpose();
        }, mListener::onADClick, () -> {
            mListener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", String.valueOf(System.currentTimeMillis()));
            mListener.onReward(reward);
            mListener.onADClose();
        });
    }
}
