/*
 * Opens the page from the "url" extra in an AgentWeb view under a toolbar titled from the Intent,
 * and below it may show a banner ad. The banner appears only when ads are switched on and the user
 * is not a logged-in VIP. The back key first steps back through the page history and leaves the
 * screen only when there is no page to return to.
 */
package com.taotao.voicechange.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.login.http.bean.User;
import com.common.login.http.utils.LoginUtil;
import com.just.agentweb.AgentWeb;
import com.taotao.ads.common.api.AdApi;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.utils.LogUtil;
import com.taotao.core.utils.ViewUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;

public class WebActivity extends BaseActivity {

    private AgentWeb mAgentWeb;
    FrameLayout fl_banner_container;

    private ViewGroup ad_container;

    /**
     * NEW_TASK lets callers start this from a non-activity Context such as an application context.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        showToolbar(title, "#FFFFFF", R.drawable.icon_btn_back);

        LinearLayout webview_container = findViewById(R.id.webview_container);
        // The parent is a LinearLayout, so the layout params must be LinearLayout.LayoutParams.
        // The progress bar uses the accent color with a height argument of 1, and go loads the url
        // extra.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(webview_container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator(getResources().getColor(R.color.colorAccent), 1)// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url);

        ad_container = findViewById(R.id.ad_container);
        fl_banner_container = findViewById(R.id.fl_banner_container);

        if (AppManager.getInstance().isAdOpen(mContext)) {
            User user = LoginUtil.getUser();
            // A null user, meaning one not logged in, also gets the ad.
            if (user == null || !user.isVip())//如果登录且是vip就不加广告了
            {
                // The banner spans the screen width at a 600:90 ratio, and both sizes are
                // converted to dp. For example, a 1080 px screen at density 3 gives 360 by 54 dp.
                int screenWidth = ViewUtil.getScreenWidth(mContext);
                new AdApi().initBannerAd(this, fl_banner_container,
                        "YOUR_BANNER_AD_ID",
                        "YOUR_BANNER_POS_ID",
                        ViewUtil.px2dip(mContext, screenWidth),
                        ViewUtil.px2dip(mContext, screenWidth * 90.0F / 600.0F));
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAgentWeb != null) {
                // back returns true when it moved back in the history, and the key is then
                // consumed; otherwise the key falls through to the default handling.
                if (mAgentWeb.back()) {
                    LogUtil.d("back");
                    return true;
                } else
                    LogUtil.d("cannot back");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
