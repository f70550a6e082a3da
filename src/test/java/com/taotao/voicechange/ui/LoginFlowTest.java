/*
 * Tests, run under Robolectric, of logging in by SMS code, WeChat and Alipay, against a server
 * started before each test and stopped after it. The tests read back from the server the code it
 * sent and the WeChat codes it issues. The WeChat path is split into helpers. authoriseInWeChat
 * taps the WeChat button, weChatsAnswer reads the auth request the app started and builds WeChat's
 * reply, and answerFromWeChat delivers that reply to WXEntryActivity the way the WeChat SDK does.
 * Outcomes are checked through toasts, the user LoginUtil stores and the Mine tab's name label,
 * and replies that arrive later are polled for with TestSupport.waitFor.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.login.alipay.AliPayLoginManager;
import com.common.login.http.utils.LoginUtil;
import com.common.login.listener.ICommonEventListener;
import com.common.vip.order.bean.WXUser;
import com.common.vip.order.listener.ILoginListener;
import com.common.vip.order.listener.IWXCommonEventListener;
import com.common.vip.order.mgr.WXApiManager;
import com.stub.server.StandInServer;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.ui.activity.LoginActivity;
import com.taotao.voicechange.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class LoginFlowTest {
    /**
     * An 11-digit number, so it passes the phone check that the 7-digit 1380000 fails.
     */
    private static final String PHONE = "13800000000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and stopped in tearDown. Tests ask it for the SMS code it sent and for
     * WeChat auth codes.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test gets its own server.
        TestSupport.stopServer(server);
    }

    /**
     * Waits until the latest toast equals text. A toast with the same text shown earlier would
     * also satisfy it.
     */
    private static void waitForToast(String text) throws InterruptedException {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phonenum);
        EditText code = login.findViewById(R.id.et_code);
        phone.setText("1380000");
        login.findViewById(R.id.tv_send_code).performClick();
        // The short number is rejected at once with a toast, before any code is sent.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        phone.setText(PHONE);
        login.findViewById(R.id.tv_send_code).performClick();
        waitForToast("验证码发送成功");
        String sent = server.sentCode(PHONE);
        assertEquals(6, sent.length());

        ((CheckBox) login.findViewById(R.id.cb_privacy_agreement)).setChecked(true);
        // Picks a code that differs from the real one: 111111 if the server sent 000000, otherwise
        // 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("验证码错误，请重新输入");
        // A wrong code leaves no user stored.
        assertNull(LoginUtil.getUser());

        code.setText(sent);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("登录成功");
        assertNotNull(LoginUtil.getUser());
        assertTrue(LoginUtil.getUser().getId() > 0);
        // On success the login screen finishes, and a fresh MainActivity shows the user as 普通用户 on
        // the Mine tab.
        assertTrue(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Taps the WeChat button on the login screen with WeChat installed; WeChat's answer when its
     * user authorises the app: the request's state and a code from WeChat's API.
     */
    private SendAuth.Resp authoriseInWeChat() {
        // WeChat's package is registered before the tap, so the app finds WeChat installed.
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_privacy_agreement)).setChecked(true);
        login.findViewById(R.id.tv_wx_login).performClick();
        // The server issues a code for wx_tester, and that code goes into the reply.
        return weChatsAnswer(server.weChatAuthCode("wx_tester"));
    }

    private void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat's OK answer to the auth request the app just sent it: the request's state and the code.
     */
    private SendAuth.Resp weChatsAnswer(String code) {
        Intent request = Shadows.shadowOf(app).getNextStartedActivity();
        // The app's request has to target WeChat's package and ask for the snsapi_userinfo scope.
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req();
        // The request is rebuilt from the intent extras so that the reply can carry back the same
        // state the app sent.
        req.fromBundle(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = req.state;
        resp.code = code;
        return resp;
    }

    @Test
    public void weChatLoginThroughWeChatsApi() throws Exception {
        answerFromWeChat(authoriseInWeChat());
        waitForToast("登录成功");
        assertTrue(LoginUtil.getUser().getId() > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void weChatLoginWithWeChatsApiUnreachableLeavesTheUserLoggedOut() throws Exception {
        SendAuth.Resp resp = authoriseInWeChat();
        // Stopping the server after authorising means the code WeChat returns cannot be exchanged.
        server.stop();
        answerFromWeChat(resp);
        // There is no outcome to wait for here, so the test idles 20 ms of clock and sleeps 20 ms,
        // fifty times over. That gives about one second of each before it checks that no user was
        // stored.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNull(LoginUtil.getUser());
    }

    @Test
    public void weChatLoginCancelledInWeChat() throws Exception {
        // WeChat answers the auth request as it does when the user cancels.
        SendAuth.Resp resp = authoriseInWeChat();
        // The cancel reply carries no code. The cancel toast is checked right after delivery,
        // without waiting.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.code = null;
        answerFromWeChat(resp);
        assertEquals("您已取消登录", ShadowToast.getTextOfLatestToast());
        assertNull(LoginUtil.getUser());
    }

    @Test
    public void weChatsAnswersReachTheLoginListeners() throws Exception {
        // This test drives WXApiManager directly instead of the login screen, so it supplies its
        // own outcome and user-info listeners.
        installWeChat();
        final List<String> events = new ArrayList<>();
        final WXUser[] user = new WXUser[1];
        IWXCommonEventListener outcome = new IWXCommonEventListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }

            @Override
            public void onUnSupport() {
                events.add("unsupported");
            }
        };
        ILoginListener login = new ILoginListener() {
            @Override
            public void onGetUserInfo(WXUser userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onGetUserPortrait(android.graphics.Bitmap head) {
            }
        };
        WXApiManager.getInstance().login(outcome, login);
        // The name 小桃 given to the server should come back as the WXUser's nickname, which is read
        // below through reflection on the declared field.
        SendAuth.Resp resp = weChatsAnswer(server.weChatAuthCode("小桃"));
        answerFromWeChat(resp);
        // onSuccess has already run when delivery returns, while the user info arrives later,
        // which is why there is a wait before the nickname is read.
        assertEquals(Arrays.asList("success"), events);
        TestSupport.waitFor(() -> user[0] != null);
        java.lang.reflect.Field nickname = WXUser.class.getDeclaredField("nickname");
        nickname.setAccessible(true);
        assertEquals("小桃", nickname.get(user[0]));

        // A general error from WeChat fails the request.
        WXApiManager.getInstance().login(outcome, login);
        // A second login gets a fresh answer with no code, because the error reply carries none.
        resp = weChatsAnswer(null);
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        answerFromWeChat(resp);
        // Events build up across both logins, so the list now reads success and then fail.
        assertEquals(Arrays.asList("success", "fail"), events);
    }

    /**
     * Delivers WeChat's answer to the app's WXEntryActivity, as WeChat does.
     */
    private void answerFromWeChat(SendAuth.Resp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The message is addressed to this app's WXEntryActivity and names the app id from the
        // wx_app_id resource.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wx_app_id);
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts the activity through the application context. The shadow hands
        // back that intent, so Robolectric can build the entry activity from it.
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void alipayLoginNeedsItsConfigAndKeepsTheAuthCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // results[0] counts successes and results[1] counts failures.
        final int[] results = new int[2];
        ICommonEventListener events = new ICommonEventListener() {
            @Override
            public void onSuccess() {
                results[0]++;
            }

            @Override
            public void onFail() {
                results[1]++;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onUnSupport() {
            }
        };
        AliPayLoginManager manager = AliPayLoginManager.getInstance();
        try {
            // Before init, login throws IllegalStateException asking for the APP_ID, and fail
            // catches the case where nothing is thrown.
            manager.login(activity, null, events);
            org.junit.Assert.fail("login without an app id");
        } catch (IllegalStateException expected) {
            assertEquals("请先配置支付宝登录的APP_ID", expected.getMessage());
        }
        // After init with an app id, the same login succeeds once, counts no failure, and leaves
        // the manager's authCode field set.
        manager.init(app, "2021000000000000", "voicechange");
        manager.login(activity, null, events);
        TestSupport.waitFor(() -> results[0] == 1);
        assertEquals(0, results[1]);
        java.lang.reflect.Field authCode = AliPayLoginManager.class.getDeclaredField("authCode");
        authCode.setAccessible(true);
        assertNotNull(authCode.get(manager));
    }
}
