/*
 * Loads a full-screen interstitial for a position id and shows it as soon as it is received.
 * initFullScreenAd checks the id and closes and destroys any ad this instance made before. It then
 * creates a UnifiedInterstitialAD, attaches an ad listener and a media listener, turns on video
 * sound and starts the load. On the caller's IRewardVideoListener, no ad, render failure and video
 * error all become onLoadFail, video end becomes onComplete, and clicks become onAdClicked.
 */
package com.taotao.ads.gdt.api;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.gdt.utils.GDTParamsChecker;
import com.taotao.ads.gdt.widget.DownloadApkConfirmDialogWebView;
import com.taotao.utils.LogUtil;

public class GDTFullScreenUtils {

    /**
     * Replaced on each call; the callbacks read this field, so they act on whatever ad it holds
     * when they fire.
     */
    private UnifiedInterstitialAD mFullScreenAd;

    /**
     * 显示广点通全屏广告
     *
     * @param activity
     * @param posId
     */
    public void initFullScreenAd(Activity activity, String posId, IRewardVideoListener listener) {
        // Returns before touching the previous ad, so an invalid id leaves it in place.
        if (!GDTParamsChecker.check(posId, listener)) return;


        if (mFullScreenAd != null) {
            // close comes before destroy, so an earlier ad still on screen is taken down before it
            // is released.
            mFullScreenAd.close();
            mFullScreenAd.destroy();
        }

        mFullScreenAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // adError may be null; only the log depends on it, and onLoadFail is called either
                // way.
                if (adError != null) {
                    LogUtil.d("AdError errorCode " + adError.getErrorCode() + ", errorMsg " + adError.getErrorMsg());
                }

                if (null != listener) {
                    listener.onLoadFail();
                }

            }

            @Override
            public void onADReceive() {
                if (mFullScreenAd == null) return;
                if (GDTAdUtils.isShouldCheckDownload()) {
                    mFullScreenAd.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                            new DownloadApkConfirmDialogWebView(activity, infoUrl, callBack).show();
                        }
                    });
                }
                // Shown at once in the activity given to initFullScreenAd; the caller has no
                // separate show step.
                mFullScreenAd.showFullScreenAD(activity);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {

            }

            // A render failure is reported like a failed load, so the caller cannot tell the two
            // apart.
            @Override
            public void onRenderFail() {
                if (null != listener) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onRenderSuccess() {

            }
        });

        mFullScreenAd.setMediaListener(new UnifiedInterstitialMediaListener() {

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoInit() {

            }

            // Video playback errors also become onLoadFail, even though the ad was already
            // received.
            @Override
            public void onVideoError(AdError adError) {
                if (null != listener) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            // onComplete follows the end of the video, not the closing of the ad; onADClosed
            // forwards nothing.
            @Override
            public void onVideoComplete() {
                if (null != listener) {
                    listener.onComplete();
                }
            }

            @Override
            public void onVideoPageClose() {

            }

            @Override
            public void onVideoReady(long videoDuration) {

            }
        });

        // setAutoPlayMuted(false) starts video playback with sound on.
        mFullScreenAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)    // 是否自动播放静音
                .build());

        // Called last, so both listeners and the video option are set before loading begins.
        mFullScreenAd.loadFullScreenAD();
    }

}
