/*
 * Tests, run under Robolectric, of the Mine tab in MainActivity. They pick the play delay, open
 * the help page, the about screen and the complaint dialog, and log out or close the account.
 * openMineTab builds a fresh MainActivity and switches to the tab, so a second call shows what was
 * stored rather than what the first screen holds. Users are saved from JSON with
 * LoginUtil.saveUser, so the tab starts logged in without any server.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.login.http.bean.User;
import com.common.login.http.utils.LoginUtil;
import com.google.gson.Gson;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.ui.activity.AboutActivity;
import com.taotao.voicechange.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Idles the looper after the tab click so the tab's views are shown before tests look them up.
     */
    private static MainActivity openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void playDelayIsChosenAndKept() {
        MainActivity main = openMineTab();
        TextView delay = main.findViewById(R.id.tv_play_delay);
        // 3秒 is the label shown before any delay has been chosen.
        assertEquals("3秒", delay.getText().toString());
        main.findViewById(R.id.rl_delay).performClick();
        ShadowLooper.idleMainLooper();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestSupport.clickText(picker, "5秒");
        assertEquals("5秒", delay.getText().toString());
        // A new screen also shows 5秒, so the choice was stored and not only displayed.
        assertEquals("5秒", ((TextView) openMineTab().findViewById(R.id.tv_play_delay)).getText().toString());
    }

    @Test
    public void helpPageAboutAndComplaintOpenAndClose() {
        MainActivity main = openMineTab();
        View screen = main.getWindow().getDecorView();
        TestSupport.clickText(screen, "使用教程");
        Intent help = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, help).setup().get();
        // The WebView is the second child of the container's first child, and the URL it loaded
        // must be the intent's "url" extra.
        WebView webView = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) web.findViewById(R.id.webview_container)).getChildAt(0)).getChildAt(1);
        assertEquals(help.getStringExtra("url"), Shadows.shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.iv_toolbar_back).performClick();
        // The toolbar's back button finishes the web screen.
        assertTrue(web.isFinishing());

        TestSupport.clickText(screen, "关于我们");
        Intent about = Shadows.shadowOf(app).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about screen built from the started intent shows the label 版本 1.0.
        assertEquals("版本 1.0", ((TextView) aboutActivity.findViewById(R.id.tv_version)).getText().toString());

        TestSupport.clickText(screen, "投诉举报");
        Dialog complaint = ShadowDialog.getLatestDialog();
        assertTrue(complaint.isShowing());
        complaint.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping tv_ok closes the complaint dialog.
        assertFalse(complaint.isShowing());
    }

    @Test
    public void logoutAndUnregisterClearTheUser() {
        // A saved user with id 7 and vip 0 is shown as 普通用户.
        LoginUtil.saveUser(new Gson().fromJson("{\"id\":7,\"token\":\"t\",\"vip\":0}", User.class));
        MainActivity main = openMineTab();
        View screen = main.getWindow().getDecorView();
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        main.findViewById(R.id.tv_logout).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        // Three seconds of clock let the work that follows the logout confirm run. Afterwards no
        // user is stored and the label reads 未登录.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(LoginUtil.getUser());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        // A second user is saved so that closing the account can be tested too, and it likewise
        // leaves no user in LoginUtil.
        LoginUtil.saveUser(new Gson().fromJson("{\"id\":8,\"token\":\"u\",\"vip\":0}", User.class));
        main.findViewById(R.id.tv_unRegister).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销账号");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(LoginUtil.getUser());
    }
}
