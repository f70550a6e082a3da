/*
 * Decides whether to show a splash ad, and otherwise goes straight to goMain, which starts
 * MainActivity and finishes this screen. This activity extends a plain Activity.
 */
package com.taotao.voicechange.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.common.login.http.utils.LoginUtil;
import com.taotao.ads.common.api.AdApi;
import com.taotao.ads.common.listener.ISplashListener;
import com.taotao.utils.AppUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.utils.http.ComplianceManager;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.env.AdEnv;

/**
 * The launcher screen: shows the splash ad to users who get ads, then goes on to MainActivity.
 */
public class SplashActivity extends Activity {
    private boolean mGone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        boolean isVip = LoginUtil.getUser() != null && LoginUtil.getUser().isVip();
        // The ad is skipped for a VIP user, when the remote settings turn ads off, or when the
        // compliance rules give this install channel no splash.
        if (isVip || !AppManager.getInstance().isAdOpen(this)
                || ComplianceManager.getInstance(this).hasNoSplash(AppUtil.getChannel(this))) {
            goMain();
            return;
        }
        ViewGroup container = findViewById(R.id.fl_splash_container);
        // The ad fills the container; both its end and a failed load lead to goMain.
        new AdApi().initSplashAd(this, AdEnv.TT_SPLASH, AdEnv.GDT_SPLASH, container, new ISplashListener() {
            @Override
            public void onFinish() {
                goMain();
            }

            @Override
            public void onLoadFail() {
                goMain();
            }
        });
    }

    private void goMain() {
        // mGone lets goMain run only once, so if more than one callback arrives MainActivity is
        // not started twice.
        if (mGone) {
            return;
        }
        mGone = true;
        MainActivity.start(this);
        finish();
    }
}
