/*
 * Static configuration point for the two ad providers. It forwards app ids and options to the GDT
 * and TT init utilities, skipping either one when its app id is null or empty. It also holds the
 * process-wide flag that AdApi reads on every load to pick which provider goes first. The flag
 * starts true, so TT goes first until setTTAsDefault(false) is called.
 */
package com.taotao.ads.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.taotao.ads.gdt.api.GDTAdUtils;
import com.taotao.ads.gdt.env.GDTEnv;
import com.taotao.ads.toutiao.api.TTAdUtils;

public class AdSdk {

    private static boolean sTTAsDefault = true;

    public static void setGDTSplashWhetherFullscreen(boolean isFullscreen) {
        GDTEnv.isFullscreenSplash = isFullscreen;
    }

    /**
     * @param channelId    the app store's channel id in GDT's numbering (GDTAdUtils.convertToChannelId)
     * @param isPersonal   whether ads may be personalised
     */
    public static void initGDT(Context context, String gdtAppId, int channelId, boolean isPersonal, CustomController customController) {
        if (TextUtils.isEmpty(gdtAppId)) {
            return;
        }
        GDTAdUtils.init(context, gdtAppId, channelId, isPersonal, customController);
    }

    public static void initTT(Context context, String ttAppId, String appName, boolean textDisplay, boolean isTeen, CustomController customController) {
        if (TextUtils.isEmpty(ttAppId)) {
            return;
        }
        // The arguments are reordered, with isTeen passed last after customController.
        TTAdUtils.init(context, ttAppId, appName, textDisplay, customController, isTeen);
    }

    public static void setShouldCheckDownload(boolean check) {
        GDTAdUtils.setShouldCheckDownload(check);
        TTAdUtils.setShouldCheckDownload(check);
    }

    public static void setShouldHasHotArea(boolean check) {
        // This applies to TT only, with no GDT counterpart set here.
        TTAdUtils.setShouldHasHotArea(check);
    }

    /**
     * 设置是否默认使用头条的广告
     *
     * @param isTTAsDefault
     */
    public static void setTTAsDefault(boolean isTTAsDefault) {
        sTTAsDefault = isTTAsDefault;
    }

    public static boolean isTTAsDefault() {
        return sTTAsDefault;
    }
}
