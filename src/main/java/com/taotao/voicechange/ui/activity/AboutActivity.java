/*
 * Shows the About screen under a titled toolbar with a back icon: the app name, and the version
 * name from AppUtil placed into the version string resource.
 */
package com.taotao.voicechange.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taotao.core.base.BaseActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.utils.AppUtil;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showToolbar(getString(R.string.about), "#FFFFFF", R.drawable.icon_btn_back);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version, AppUtil.getVersionName(this)));
    }
}
