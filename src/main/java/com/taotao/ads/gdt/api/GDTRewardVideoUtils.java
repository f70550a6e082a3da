/*
 * Loads a reward video for a position id and shows it once loaded. initRewardVideoAd checks the id
 * and builds a RewardVideoAD. Its listener calls showAD in onADLoad, first attaching the download
 * confirmation dialog when GDTAdUtils.isShouldCheckDownload is true, and then the load starts. On
 * the caller's IRewardVideoListener, errors become onLoadFail, clicks become onAdClicked and video
 * end becomes onComplete.
 */
package com.taotao.ads.gdt.api;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.gdt.utils.GDTParamsChecker;
import com.taotao.ads.gdt.widget.DownloadApkConfirmDialogWebView;

import java.util.Map;

public class GDTRewardVideoUtils {

    /**
     * Holds the latest ad; each call overwrites it, and onADLoad shows whatever it holds at that
     * time.
     */
    private RewardVideoAD mRewardVideoAd;

    public void initRewardVideoAd(Activity activity, String posId, IRewardVideoListener listener) {
        // On false no ad object is created and nothing loads.
        if (!GDTParamsChecker.check(posId, listener)) return;

        mRewardVideoAd = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (mRewardVideoAd == null) return;

                if (GDTAdUtils.isShouldCheckDownload()) {

                    mRewardVideoAd.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                            new DownloadApkConfirmDialogWebView(activity, infoUrl, callBack).show();
                        }
                    });
                }

                // Shown as soon as it loads; onVideoCached does nothing, so playback does not wait
                // for caching.
                mRewardVideoAd.showAD();
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            @Override
            public void onADClick() {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            // onReward and onADClose forward nothing, so in this listener onComplete is the
            // caller's only sign that the video finished.
            @Override
            public void onVideoComplete() {
                if (null != listener) {
                    listener.onComplete();
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onError(AdError adError) {
                // Any error, whether before or after showing, reaches the caller as onLoadFail.
                if (null != listener) {
                    listener.onLoadFail();
                }
            }

        });
        mRewardVideoAd.loadAD();
    }


}
