/*
 * Loads a template banner ad into a caller's container. initBannerAd validates the position id,
 * clears the container, requests banners and keeps the first one returned. bindAdListener then
 * hooks render, dislike and, for download-type ads, download events before render() is called. The
 * rendered view replaces whatever the container holds, and a dislike choice empties it. The
 * caller's listener hears only about load failures, never about success.
 */
package com.taotao.ads.toutiao.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.toutiao.utils.TTParamsChecker;
import com.taotao.ads.toutiao.widget.DislikeDialog;
import com.taotao.utils.LogUtil;

import java.util.List;

public class TTBannerUtils {

    /**
     * Banner广告
     * @param activity
     * @param adContainer
     * @param posId
     */
    public static void initBannerAd(final Activity activity, final ViewGroup adContainer, String posId, int width, int height, IBaseListener listener) {
        // An invalid position id or an uninitialised SDK ends the call here, before the container
        // is touched.
        if (!TTParamsChecker.check(posId, listener)) {
            return;
        }
        // Throws if TTAdUtils.init has not run, because get() enforces it.
        TTAdNative ttAdNative = TTAdUtils.get().createAdNative(activity);

        // The old banner is removed as soon as a new request starts, so the slot stays empty until
        // the new ad renders.
        adContainer.removeAllViews();

        // Up to three ads are requested, but only the first is used. width and height go to the
        // SDK as the accepted view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // On error the container is left empty.
                adContainer.removeAllViews();
                LogUtil.d("onError " + message);
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtil.d("onNativeExpressAdLoad " + ads);
                // An empty result is a failure to load.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onLoadFail();
                    }
                    return;
                }
                // If, say, three ads come back, only index 0 is bound and rendered and the others
                // are dropped.
                TTNativeExpressAd ad = ads.get(0);
                ad.setSlideIntervalTime(30 * 1000);//每30S轮询一次
                // Binding comes before render() so that the render callbacks are in place when
                // rendering reports back.
                TTBannerUtils.bindAdListener(activity, adContainer, ad);
                ad.render();
            }
        });
    }

    /**
     * Only onRenderSuccess changes the layout; the other events are only logged. Dislike is always
     * bound with the SDK's default style here, and a download listener is attached only for the
     * download interaction type.
     */
    public static void bindAdListener(Activity activity, ViewGroup adContainer, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.d("\u5e7f\u544a\u88ab\u70b9\u51fb");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.d("\u5e7f\u544a\u5c55\u793a");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.e("render fail" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.d("\u6e32\u67d3\u6210\u529f");
                // Clearing before adding leaves the container with a single banner view after each
                // successful render.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(activity, adContainer, ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        //下载类广告监听下载状态
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.d("\u70b9\u51fb\u5f00\u59cb\u4e0b\u8f7d");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d("\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d("\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.d("\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.d("\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.d("\u70b9\u51fb\u5b89\u88c5");
            }
        });
    }

    /**
     * A chosen dislike reason empties the container. With customStyle, a DislikeDialog is built
     * from the ad's filter words. If there are none (null info, or a null or empty list), no
     * dislike handler is set at all. Without customStyle, the SDK's built-in dislike popup is
     * used.
     */
    public static void bindDislike(Activity activity, final ViewGroup adContainer, TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(filterWord -> adContainer.removeAllViews());
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any selected reason removes the banner; cancel and show need no action.
                adContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }
}
