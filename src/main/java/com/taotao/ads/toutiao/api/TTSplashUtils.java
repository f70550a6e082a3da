/*
 * Loads a splash ad through the openadsdk SDK into a caller-supplied container and reports its end
 * to an ISplashListener: a close becomes onFinish, and a load or render failure becomes
 * onLoadFail. Separately, initSplashParams stores a code id and a target activity class in static
 * fields that the two getters return; the getters throw IllegalStateException until
 * initSplashParams has run, and initSplashAd does not read these fields. In a test environment
 * with a listener, the load is skipped and onFinish is called at once.
 */
package com.taotao.ads.toutiao.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.taotao.ads.common.listener.ISplashListener;
import com.taotao.ads.toutiao.utils.TTParamsChecker;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ViewUtil;
import com.taotao.utils.champion.TestUtils;

/**
 * 穿山甲广告，开屏的实例方法
 */
public class TTSplashUtils {
    /**
     * Shared across the process and written only by initSplashParams; a later call overwrites both
     * values.
     */
    private static String sSplashCodeId;
    private static Class<? extends Activity> sSplashTargetActivity;

    /**
     * 设置一些通用开屏信息
     *
     * @param codeId         开屏广告广告位号
     * @param targetActivity 开屏主界面activity
     */
    public static void initSplashParams(final String codeId, final Class<? extends Activity> targetActivity) {
        // Both checks run before any assignment, so an invalid pair throws
        // IllegalArgumentException without leaving one field half set.
        if (TextUtils.isEmpty(codeId)) {
            throw new IllegalArgumentException("codeId cannot be null");
        }

        if (targetActivity == null) {
            throw new IllegalArgumentException("targetActivity cannot be null");
        }

        sSplashCodeId = codeId;
        sSplashTargetActivity = targetActivity;
    }

    /**
     * 获取开屏广告的穿山甲数字编号
     *
     * @return 开屏广告的穿山甲数字编号
     */
    public static String getSplashCodeId() {
        if (TextUtils.isEmpty(sSplashCodeId)) {
            throw new IllegalStateException("sSplashCodeId has not init");
        }
        return sSplashCodeId;
    }

    /**
     * 获取广告加载完成后需要跳转的activity
     *
     * @return 广告加载完成后需要跳转的activity
     */
    public static Class<? extends Activity> getSplashTargetActivity() {
        if (sSplashTargetActivity == null) {
            throw new IllegalStateException("sSplashTargetActivity has not init");
        }
        return sSplashTargetActivity;
    }

    /**
     * 加载开屏广告的入口方法
     *
     * @param activity        显示广告所需要的activity
     * @param codeId          广告代码位编号
     * @param adContainer     显示广告所需要的ViewGroup容器
     * @param listener        监听器
     */
    public static void initSplashAd(final Activity activity, final String codeId, final ViewGroup adContainer, final ISplashListener listener) {
        //编号不能为空，且广告SDK必须已初始化
        if (!TTParamsChecker.check(codeId, listener)) {
            return;
        }

        //测试环境直接跳过
        if (TestUtils.isTest(activity) && listener != null) {
            listener.onFinish();
            return;
        }

        // The accepted image size is the full screen width and height of activity, and deep links
        // are enabled.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)                   //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ViewUtil.getScreenWidth(activity), ViewUtil.getScreenHeight(activity))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // Only logs TTAdUtils.shouldHasHotArea; the value changes neither the slot nor the load.
        LogUtil.d("initSplashAd has hot area " + TTAdUtils.shouldHasHotArea());

        // The trailing 5000 is passed to loadSplashAd as its timeout argument.
        TTAdUtils.get().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.d("onSplashRenderSuccess");
                // A null ad returns without any listener call, so in that case the caller receives
                // neither onFinish nor onLoadFail.
                if (ad == null) {
                    LogUtil.d("loadSplashAd null");
                    return;
                }

                // Existing children of adContainer are removed first so the splash view is its
                // only content; adContainer must be non-null.
                adContainer.removeAllViews();
                ad.showSplashView(adContainer);
                // Besides the test shortcut, onSplashAdClose is the only path to onFinish; show
                // and click events are only logged.
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        LogUtil.d("onSplashAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        LogUtil.d("onSplashAdClick");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        LogUtil.d("onSplashAdClose");
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }

                });
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success does nothing by itself; the ad is shown only once rendering
                // succeeds.
                LogUtil.d("onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Load and render failures both call onLoadFail before logging; the error object
                // may be null, in which case the log prints NULL for code and message.
                if (listener != null) {
                    listener.onLoadFail();
                }
                LogUtil.d("onSplashLoadFail code = " + (error == null ? "NULL" : error.getCode())
                        + ", msg = " + (error == null ? "NULL" : error.getMsg()));
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError info) {
                if (listener != null) {
                    listener.onLoadFail();
                }
                LogUtil.d("onSplashRenderFail code = " + (info == null ? "NULL" : info.getCode())
                        + ", msg = " + (info == null ? "NULL" : info.getMsg()));
            }
        }, 5000);
    }

    public interface ISplashAdListener {

        /**
         * 广告结束时被调用
         */
        void onFinish();
    }
}
