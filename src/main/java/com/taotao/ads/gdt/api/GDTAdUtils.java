/*
 * Holds process-wide settings for the GDT SDK. init applies the privacy switches from
 * CustomController, sets the personalization state, starts GDTAdSdk, sets the channel and then
 * records sInit. GDTEnv.isFullscreenSplash must already be set. The ad util classes read
 * isShouldCheckDownload whenever an ad arrives to decide whether to attach a download confirmation
 * dialog. convertToChannelId maps a source name to an int channel number.
 */
package com.taotao.ads.gdt.api;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.taotao.ads.common.api.CustomController;
import com.taotao.ads.gdt.env.GDTEnv;

public class GDTAdUtils {

    /**
     * Starts true, so download confirmation stays on until setShouldCheckDownload(false); ads
     * received after a change see the new value.
     */
    private static boolean shouldCheckDownload = true;

    private static boolean sInit;

    public static void init(Context context, String appId, int channel, boolean isPersonalPrivateAd, CustomController customController) {
        if (context == null || TextUtils.isEmpty(appId)) return;

        // Checked after the early return, so a call with no context or appId never throws here;
        // isFullscreenSplash is a Boolean object whose null means unset.
        if (GDTEnv.isFullscreenSplash == null)
            throw new IllegalStateException("Splash whether is Fullscreen must be set before init");

        if (null != customController) {
            GlobalSetting.setAgreeReadAndroidId(customController.isCanUseAndroidId());
            GlobalSetting.setAgreeReadDeviceId(customController.isCanUsePhoneState());
            GlobalSetting.setEnableCollectAppInstallStatus(customController.alist());
        }
        // State 0 when isPersonalPrivateAd is true, 1 otherwise.
        GlobalSetting.setPersonalizedState(isPersonalPrivateAd ? 0 : 1);

        GDTAdSdk.init(context, appId);
        GlobalSetting.setChannel(channel);
        // Set only after GDTAdSdk.init returns, so isInit stays false after an early return or a
        // throw.
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void setShouldCheckDownload(boolean shouldCheckDownload) {
        GDTAdUtils.shouldCheckDownload = shouldCheckDownload;
    }

    public static boolean isShouldCheckDownload() {
        return shouldCheckDownload;
    }

    /**
     * 渠道名映射为广点通的渠道id
     *
     * @param source 渠道
     */
    public static int convertToChannelId(String source) {
        // Matching is case-sensitive: "huawei" gives 8, while "Huawei" or an empty source gives
        // 999.
        if (TextUtils.isEmpty(source)) return 999;

        switch (source) {
            case "vivo":
                return 7;
            case "huawei":
                return 8;
            case "oppo":
                return 6;
            case "tencent":
                return 9;
            case "xiaomi":
                return 10;
            case "baidu":
                return 1;
            default:
                return 999;
        }
    }

}
