/*
 * Runs the app-wide setup when the process starts. It stores the context for the login library and
 * prepares the voice-package store and online data. It sets the login and order hosts and the
 * WeChat keys from string resources, then initializes the ad SDKs.
 */
package com.taotao.voicechange;

import com.common.login.http.env.LoginEnv;
import com.common.login.utils.ContextHolder;
import com.common.vip.order.env.OrderEnv;
import com.common.vip.order.mgr.WXApiManager;
import com.taotao.ads.common.api.AdSdk;
import com.taotao.ads.common.api.CustomController;
import com.taotao.ads.gdt.api.GDTAdUtils;
import com.taotao.core.global.ApplicationGlobal;
import com.taotao.utils.http.ComplianceManager;
import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository;
import com.taotao.voicechange.env.AdEnv;
import com.taotao.voicechange.wxapi.WXEntryActivity;

/**
 * The app's Application: holds the app context and runs the app's init.
 */
public class VoiceChangeApplication extends ApplicationGlobal {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
        VoicePackageRepository.getMgr(this);
        OnLineDataManager.getInstance(this).init();
        LoginEnv.setAppName(getString(R.string.app_name));
        LoginEnv.initHost(getString(R.string.login_host));
        OrderEnv.initHost(getString(R.string.order_host));
        WXApiManager.getInstance().init(this, getString(R.string.wx_app_id), getString(R.string.wx_app_secret), WXEntryActivity.class);
        initAds();
    }

    /**
     * The compliance manager decides whether TT is the default ad provider and whether GDT is
     * started at all. TT is initialized in every case.
     */
    private void initAds() {
        ComplianceManager compliance = ComplianceManager.getInstance(this);
        // Initialized before its flags are read on the lines below.
        compliance.init();
        AdSdk.setTTAsDefault(compliance.isUseTT());
        AdSdk.setGDTSplashWhetherFullscreen(false);
        AdSdk.initTT(this, AdEnv.TT_APP_ID, getString(R.string.app_name), false, false, new CustomController());
        if (compliance.isInitGDTAd()) {
            // The GDT channel id is converted from the app's channel name.
            AdSdk.initGDT(this, AdEnv.GDT_APP_ID, GDTAdUtils.convertToChannelId(ComplianceManager.getChannel(this)), false, new CustomController());
        }
    }
}
