package com.taotao.voicechange.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;

/**
 * The launcher screen: shows the splash, then goes on to MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        goMain();
    }

    private void goMain() {
        MainActivity.start(this);
        finish();
    }
}
