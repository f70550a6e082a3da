/*
 * Shows an interstitial ad, but when a positive gap is configured it skips calls that come within
 * that gap of the last attempt. checkShowInsertAd first checks FunctionsHelper.hasStartInsert. It
 * then reads the gap in seconds from AppManager's feature value, and the last attempt time in
 * milliseconds from the "compliance_permission" preferences. It stores the new timestamp before
 * any ad loads. AdSdk.isTTAsDefault chooses whether TTFullScreenUtils runs first with
 * GDTInsertUtils as its fallback, or the reverse, where ComplianceManager also decides whether the
 * fallback runs.
 */
package com.taotao.ads.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taotao.ads.common.api.AdSdk;
import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.gdt.api.GDTInsertUtils;
import com.taotao.ads.toutiao.api.TTFullScreenUtils;
import com.taotao.utils.LogUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.utils.http.ComplianceManager;
import com.taotao.utils.http.FunctionsHelper;

public class NewInsertAdUtils {
    private static final String PREFERS_NAME = "compliance_permission";
    private static final String LAST_INSERT_AD_SHOWN_TIME = "LAST_INSERT_AD_SHOWN_TIME";
    private static final String INSERT_GAP = "insert_gap";

    /**
     * @param activity
     * @param ttId     头条id
     * @param gdtId    广点通id
     */
    static public void checkShowInsertAd(Activity activity, String ttId, String gdtId) {
        if (!FunctionsHelper.hasStartInsert(activity)) {
            return;
        }

        //从后台获取插入广告的时间间隔
        int configGap = convertStringToInt(
                AppManager.getInstance().getFeatureValue(activity, INSERT_GAP, null), 0);
        //上次显示插入广告的时间
        long lastShownAdTime = getLong(activity, LAST_INSERT_AD_SHOWN_TIME, 0);

        // Example: a gap of 30 gives a 30000 ms window, so after an attempt at t=100000 a call at
        // t=120000 returns and one at t=131000 goes on. With no stored time the value is 0, so the
        // difference is the whole current epoch time and the check passes.
        boolean isInGap = System.currentTimeMillis() - lastShownAdTime < configGap * 1000;
        // A gap of 0, which also comes from a missing or non-numeric feature value, turns the
        // throttle off.
        if (configGap > 0 && isInGap) {
            LogUtil.d("isInGap configGap = " + configGap);
            return;
        }

        //更新当前显示插入广告的时间
        putLong(activity, LAST_INSERT_AD_SHOWN_TIME, System.currentTimeMillis());
        if (AdSdk.isTTAsDefault()) {
            // 优先使用穿山甲广告
            TTFullScreenUtils.initFullScreenAd(activity, ttId, new IRewardVideoListener() {
                // Only a load failure starts the fallback; the GDT attempt is given a null
                // listener, so its own failure ends the chain.
                @Override
                public void onLoadFail() {
                    // 穿山甲插屏广告显示失败，显示广点通广告
                    new GDTInsertUtils().initInsertAd(activity, null, gdtId, 0, 0, null);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        } else {
            // 优先使用广点通广告
            new GDTInsertUtils().initInsertAd(activity, null, gdtId, 0, 0, new IBaseListener() {
                // The TT fallback runs unless the local setting prefers GDT and the CSJ fallback
                // switch is off; its null listener means its failure is not reported.
                @Override
                public void onLoadFail() {
                    // 广点通广告加载失败，显示穿山甲广告
                    // 如果设置了策略，则只有在全局降级或者开启了穿山甲才展示
                    if (!ComplianceManager.getInstance(activity.getApplicationContext()).isLocalGdtAsDefault()
                            || ComplianceManager.getInstance(activity.getApplicationContext()).isCSJFallbackOpen()) {
                        TTFullScreenUtils.initFullScreenAd(activity, ttId, null);
                    }
                }
            });
        }
    }

    /**
     * Returns defaultValue for null, empty or non-integer text, e.g. "15" gives 15 while "1.5" or
     * "abc" gives defaultValue.
     */
    private static int convertStringToInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void putLong(Context context, String key, long value) {
        LogUtil.d("key " + key + " value " + value);
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new value
        // at once, so the next getLong in this process sees it.
        context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(key, value).apply();
    }

    private static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
