/*
 * Robolectric tests of buying VIP. setUp resets the singletons, starts TestSupport's server and
 * sets has_vip_function to "1" before any MainActivity is built. openVip goes from the mine tab to
 * VipActivity, and openSeasonPlan then picks the season plan and checks that the landing intent
 * carries the money extra "9". The tests check four things: Alipay leaves the user non-VIP until
 * the server marks the last order paid and findOrder is called; a logged-out user is sent to
 * LoginActivity; a WeChat pay response sent through MMessageActV2 leads to the order check that
 * grants VIP; and without WeChat the app says it is not installed.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.common.login.http.utils.LoginUtil;
import com.common.vip.order.OrderPayManager;
import com.stub.server.StandInServer;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.ui.activity.LoginActivity;
import com.taotao.voicechange.ui.activity.VipActivity;
import com.taotao.voicechange.ui.activity.VipLandingActivity;
import com.taotao.voicechange.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // The flag is set before MainActivity is built, since openVip clicks the VIP entry on the
        // mine tab.
        TestSupport.setFeature(app, "has_vip_function", "1");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private VipActivity openVip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_vip_container).performClick();
        // getNextStartedActivity consumes the intent, so any later check sees only activities
        // started after this one.
        Intent vipIntent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vipIntent.getComponent().getClassName());
        return Robolectric.buildActivity(VipActivity.class, vipIntent).setup().get();
    }

    private VipLandingActivity openSeasonPlan() {
        VipActivity vip = openVip();
        vip.findViewById(R.id.ll_season).performClick();
        ShadowLooper.idleMainLooper();
        vip.findViewById(R.id.tv_open_vip).performClick();
        Intent landing = Shadows.shadowOf(app).getNextStartedActivity();
        // The season plan's price travels to the landing screen as the string extra "9", not as a
        // number.
        assertEquals("9", landing.getStringExtra("money"));
        return Robolectric.buildActivity(VipLandingActivity.class, landing).setup().get();
    }

    @Test
    public void purchaseIsUnpaidUntilTheOrderServerSaysPaid() throws Exception {
        // Logs in through the server, so LoginUtil.getUser() has a user whose VIP flag is checked
        // below.
        TestSupport.login(server, "13900000000");
        VipLandingActivity landing = openSeasonPlan();
        landing.findViewById(R.id.ll_wx_pay).performClick();
        ShadowLooper.idleMainLooper();
        landing.findViewById(R.id.tv_open_vip).performClick();
        // No WeChat package is installed in this test, so choosing WeChat ends in this toast
        // straight away.
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        // Drains queued main-looper work before switching the payment method.
        ShadowLooper.idleMainLooper();

        landing.findViewById(R.id.ll_alipay).performClick();
        ShadowLooper.idleMainLooper();
        landing.findViewById(R.id.tv_open_vip).performClick();
        // The Alipay attempt ends in the failure toast, and since no order is paid the user stays
        // non-VIP.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUtil.getUser().isVip());

        // VIP is granted only through the order query: markLastOrderPaid changes the server's
        // newest order, and findOrder then asks the server about it.
        server.markLastOrderPaid();
        OrderPayManager.getInstance().findOrder("");
        TestSupport.waitFor(() -> "恭喜您，开通会员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LoginUtil.getUser().isVip());
    }

    @Test
    public void notLoggedInGoesToLogin() {
        // No login is made in this test, so opening VIP gives the not-logged-in toast and starts
        // LoginActivity.
        openVip().findViewById(R.id.tv_open_vip).performClick();
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPaymentResultIsCheckedWithTheOrderServer() throws Exception {
        TestSupport.login(server, "13700000000");
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        // The installed package makes the WeChat SDK see WeChat as present, unlike in the first
        // test.
        weChat.packageName = "com.tencent.mm";
        // WeChat names the screen that takes payments in its manifest.
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        VipLandingActivity landing = openSeasonPlan();
        landing.findViewById(R.id.ll_wx_pay).performClick();
        ShadowLooper.idleMainLooper();
        landing.findViewById(R.id.tv_open_vip).performClick();
        // The order is made, then the payment is handed to WeChat.
        TestSupport.waitFor(() -> {
            // peekNextStartedActivity leaves the intent in place, so waitFor can keep polling
            // until the order has been made and the WeChat intent started.
            Intent next = Shadows.shadowOf(app).peekNextStartedActivity();
            return next != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
        // Consumes the WeChat intent, so the next started activity is the answer sent below.
        Shadows.shadowOf(app).getNextStartedActivity();
        // The order is marked paid before the response arrives, so the check the response triggers
        // finds it paid.
        server.markLastOrderPaid();

        // WeChat tells the app the payment went through.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content URI carries the app's own wx_app_id from resources, just as a real WeChat
        // reply to this app would.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = new android.os.Bundle();
        // The PayResp with ERR_OK is written into the bundle that send delivers to
        // WXPayEntryActivity.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        // The token extra is the value the WeChat SDK checks to accept an intent as coming from
        // WeChat.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        // The success toast and VIP come only after the server confirms the order.
        TestSupport.waitFor(() -> "恭喜您，开通会员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LoginUtil.getUser().isVip());
    }
}
