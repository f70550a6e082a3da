/*
 * Loads a portrait full-screen video ad and shows it once its video is cached. The load callback
 * stores the ad in the request's own listener object and attaches interaction forwarding. The
 * no-argument cached callback then shows that stored ad on the given activity.
 */
package com.taotao.ads.toutiao.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.toutiao.utils.TTParamsChecker;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ViewUtil;

/**
 * Each request shows the ad it loaded.
 */
public class TTFullScreenUtils {

    /** 展示全屏视频广告 */
    public static void initFullScreenAd(final Activity activity, String posId, IRewardVideoListener listener) {
        // An invalid position id or an uninitialised SDK ends the request before any SDK call.
        if (!TTParamsChecker.check(posId, listener)) {
            return;
        }
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ViewUtil.getScreenWidth(activity), ViewUtil.getScreenHeight(activity)) //期望模板广告view的size,单位dp
                .setOrientation(1)//期望视频的播放方向：竖屏
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Requires TTAdUtils.init first, because get() throws otherwise.
        TTAdNative ttAdNative = TTAdUtils.get().createAdNative(activity);

        //创建全屏广告请求回调
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d("onError code " + code + ", message = " + message);
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            // This request's own ad, so a second load does not change which ad it shows.
            private TTFullScreenVideoAd mAd;

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // This must run before the cached callback, which reads mAd. The listener is bound
                // before any show, so clicks and completion are not missed.
                mAd = ad;//获取ad对象
                bindInteractionListener(mAd, listener);//广告交互事件监听
            }
            @Override
            public void onFullScreenVideoCached() {
                // Showing waits for the cache so that playback starts with the video ready. It
                // relies on onFullScreenVideoAdLoad having stored the ad.
                mAd.showFullScreenVideoAd(activity);//缓存完成后展示
            }
            // This overload does nothing, so showing depends only on the no-argument callback
            // above.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * 全屏视频交互监听事件
     * @param listener
     */
    private static void bindInteractionListener(TTFullScreenVideoAd ad, IRewardVideoListener listener) {
        // Only clicks and video completion reach the listener; show, close and skip events are
        // ignored.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {
                //广告被点击
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {
                //广告视频播放完成
                if (listener != null) listener.onComplete();
            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }

}
