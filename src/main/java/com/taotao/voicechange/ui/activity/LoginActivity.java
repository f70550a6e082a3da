/*
 * Login screen offering phone number plus SMS code login and WeChat login, both sent to the same
 * LoginHttpManager login endpoint with a different login_channel. On a successful login it saves
 * the user, stops the resend countdown and posts event 1006. When it was opened from the splash
 * screen, it then routes to MainActivity or FloatPermissionActivity depending on the float
 * permission and the not-ask-again flag, and finishes. mTimer, mTimeout and canSendCode together
 * gate how often a code can be sent. mWaitingDialog is created lazily and dropped on hide. Which
 * login controls are visible depends on the app channel and on remote config.
 */
package com.taotao.voicechange.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.login.http.api.LoginHttpManager;
import com.common.login.http.model.BaseResp;
import com.common.login.http.model.LoginResp;
import com.common.login.http.utils.HttpBodyUtils;
import com.common.login.http.utils.LoginUtil;
import com.common.vip.order.bean.WXUser;
import com.common.vip.order.listener.ILoginListener;
import com.common.vip.order.listener.IWXCommonEventListener;
import com.common.vip.order.mgr.WXApiManager;
import com.gyf.immersionbar.ImmersionBar;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.utils.ThreadUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.XToast;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.env.RemoteConfigEnv;
import com.taotao.voicechange.utils.AppUtil;
import com.taotao.voicechange.utils.FloatPermissionHelper;
import com.taotao.voicechange.utils.PreferenceUtils;
import com.taotao.voicechange.utils.StatusBarUtils;
import com.taotao.voicechange.utils.eventbus.EventUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_code)
    LinearLayout ll_code;
    @BindView(R.id.view_code_line)
    View view_code_line;
    @BindView(R.id.cb_privacy_agreement)
    CheckBox cb_privacy_agreement;
    @BindView(R.id.tv_welcome)
    TextView tv_welcome;
    @BindView(R.id.et_phonenum)
    EditText et_phonenum;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_wx_login)
    TextView tv_wx_login;

    @BindView(R.id.v_phone_num_line)
    View v_phone_num_line;
    /**
     * Holds the ButterKnife binding so onDestroy can release the bound views.
     */
    private Unbinder mUnBinder;

    /**
     * Null whenever no dialog is showing; showWaitingDialog creates it and hideWaitingDialog
     * clears it.
     */
    private ProgressDialog mWaitingDialog;

    /**
     * Starts without the isFromSplash extra, so after a successful login the activity just
     * finishes back to its caller instead of routing onward.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @BindView(R.id.ll_header)
    View ll_header;

    /**
     * Repeating timer behind the resend countdown; null when no countdown is running.
     */
    private Timer mTimer;

    /**
     * Seconds left before a new code may be requested; only changed on the UI thread.
     */
    private int mTimeout;

    /**
     * False while the countdown runs; sendCode returns early until it is true again.
     */
    private boolean canSendCode = true;
    /**
     * Set from the intent extra; decides whether a successful login opens the next screen or just
     * closes.
     */
    private boolean isFromSplash;

    public static void startFromSplash(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromSplash", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LogUtil.d("onCreate");
        mUnBinder = ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // getExtras() is null when the activity was launched through start(), so isFromSplash
        // keeps its default false.
        if (bundle != null) {
            isFromSplash = bundle.getBoolean("isFromSplash");
        }
        LogUtil.d("isFromSplash = " + isFromSplash);
        if (isFromSplash) {
            // Coming from splash, the header, whose tap finishes this screen, is hidden.
            ll_header.setVisibility(View.INVISIBLE);
        }
        tv_welcome.setText("欢迎来到" + getString(R.string.app_name));
        ImmersionBar.with(this).init();
        // Pushes the header below the status bar; it also calls initView.
        checkHeaderPosition();
        installEvents();
        // 手机号登录仅华为渠道显示
        checkPhoneNumLoginVisibility(TextUtils.equals(AppUtil.getChannel(mContext), "huawei"));
        // 华为渠道已有版本标记时，微信登录仅在非强制登录时显示
        boolean isWxLoginVisibility = true;
        // Evaluates to true only for the channel string "huawei" together with a non-empty
        // VERSION_MARK_FOR_LOGIN preference.
        if (TextUtils.equals(AppUtil.getChannel(mContext), "huawei")
                && (!TextUtils.equals(AppUtil.getChannel(mContext), "huawei")
                || !TextUtils.isEmpty(PreferenceUtils.getString(mContext, "VERSION_MARK_FOR_LOGIN", null)))) {
            isWxLoginVisibility = false;
        }
        // Even when the flag above is false, the WeChat button stays visible if remote config does
        // not require login.
        checkWxLoginVisibility(isWxLoginVisibility || !RemoteConfigEnv.isMustLogin(mContext));
    }

    /**
     * INVISIBLE rather than GONE, so the hidden phone fields still take up their space in the
     * layout.
     */
    private void checkPhoneNumLoginVisibility(boolean visible) {
        et_phonenum.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        v_phone_num_line.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        ll_code.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        view_code_line.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        tv_login.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void checkWxLoginVisibility(boolean visible) {
        tv_wx_login.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the header's top margin to the measured status bar height, so content is not drawn
     * under the immersive status bar that ImmersionBar sets up.
     */
    private void checkHeaderPosition() {
        View headerView = findViewById(R.id.ll_header);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeightExactly(mContext);
        params.topMargin = statusBarHeight;
        headerView.setLayoutParams(params);
        initView();
    }

    private void installEvents() {
        findViewById(R.id.ll_header).setOnClickListener(this);
    }

    protected void initView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_header.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeightExactly(mContext);
        params.topMargin = statusBarHeight;
        ll_header.setLayoutParams(params);
        ImmersionBar.with(this).init();
    }

    /**
     * ButterKnife routes these clicks here; ll_header is also wired to onClick through
     * installEvents, and both paths finish the activity.
     */
    @OnClick({R.id.tv_send_code, R.id.tv_login, R.id.tv_wx_login, R.id.ll_header, R.id.tv_agreement, R.id.tv_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_wx_login:
                wxLogin();
                break;
            case R.id.ll_header:
                finish();
                break;
            case R.id.tv_agreement:
                WebActivity.start(mContext, "用户协议", ConfigEnv.AGREEMENT);
                break;
            case R.id.tv_privacy:
                WebActivity.start(mContext, "隐私政策", ConfigEnv.PRIVACY);
                break;
            default:
                break;
        }
    }

    /**
     * Blocked while a countdown runs. Before any request, the number must be 11 characters
     * starting with '1': "13800000000" passes, while a 10-character number or one starting with
     * '2' shows the invalid-number toast. Digits are not checked beyond the first character.
     */
    private void sendCode() {
        if (!canSendCode) return;
        String phonenum = et_phonenum.getText().toString();
        if (phonenum.length() != 11 || !phonenum.startsWith("1")) {
            XToast.showToast(mContext, "请输入正确的手机号");
            return;
        }
        showWaitingDialog("发送中...");
        Map<String, Object> body = new HashMap<>();
        body.put("phonenum", phonenum);
        body.put("login_channel", "phone_code");
        // The body map is turned into a request body by HttpBodyUtils and sent asynchronously; the
        // callbacks below run after the reply.
        LoginHttpManager.getInstance().getService().requestVerificationCode(HttpBodyUtils.makeBodyContent(body))
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        hideWaitingDialog();
                        // Two levels of failure: first the HTTP status, then the server's own
                        // success flag in BaseResp. Only when both pass does the countdown start.
                        if (!response.isSuccessful()) {
                            XToast.showToast(mContext, "验证码发送失败，请检查网络");
                            return;
                        }
                        BaseResp resp = response.body();
                        LogUtil.d("resp " + resp);
                        if (!resp.isSuccessful()) {
                            XToast.showToast(mContext, "验证码发送失败，请检查网络");
                            return;
                        }
                        XToast.showToast(mContext, "验证码发送成功");
                        startCodeCountDown();
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        // Network errors hide the dialog too, so it cannot be left spinning.
                        hideWaitingDialog();
                        XToast.showToast(mContext, "验证码发送失败，请检查网络");
                        LogUtil.e(t);
                    }
                });
    }

    /**
     * Both login paths refuse to proceed until this agreement checkbox is ticked.
     */
    private boolean isPrivacyCheckboxSelected() {
        return cb_privacy_agreement.isChecked();
    }

    private void wxLogin() {
        if (!isPrivacyCheckboxSelected()) {
            XToast.showToast(mContext, "请先阅读并同意隐私政策和用户协议！");
            return;
        }
        // The first listener reports the WeChat auth outcome, and only cancel shows a toast. The
        // second delivers the user profile, which drives the server login.
        WXApiManager.getInstance().login(new IWXCommonEventListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
                XToast.showToast(mContext, "您已取消登录");
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onUnSupport() {

            }
        }, new ILoginListener() {
            @Override
            public void onGetUserInfo(WXUser wxUser) {
                Map<String, Object> body = new HashMap<>();
                // The WeChat unionid is sent as oauth_open_id with login_channel "wx".
                body.put("oauth_open_id", wxUser.getUnionid());
                body.put("login_channel", "wx");
                LoginHttpManager.getInstance().getService().login(HttpBodyUtils.makeBodyContent(body))
                        .enqueue(new Callback<LoginResp>() {
                            @Override
                            public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                                if (!response.isSuccessful()) {
                                    XToast.showToast(mContext, "登录失败，请检查网络");
                                    return;
                                }
                                LoginResp resp = response.body();
                                if (!resp.isSuccessful()) {
                                    XToast.showToast(mContext, "验证码错误，请重新输入");
                                    return;
                                }
                                LogUtil.d("user " + resp.getData());
                                LoginUtil.saveUser(resp.getData());
                                // Stops any running countdown so its ticks do not keep updating
                                // views once this screen finishes.
                                cancelTimer();
                                LogUtil.d("user " + resp.getData());
                                XToast.showToast(mContext, "登录成功");
                                // Broadcasts event code 1006 through EventUtils after the user has
                                // been saved.
                                EventUtils.post(1006);
                                if (isFromSplash) {
                                    // Either an existing float permission or the not-ask-again
                                    // flag skips the permission screen and goes straight to
                                    // MainActivity.
                                    if (FloatPermissionHelper.hasFloatPermission(mContext) || ConfigEnv.isFloatNotAskAgain(mContext)) {
                                        LogUtil.d("has permission");
                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        startActivity(intent);
                                    } else {
                                        LogUtil.d("not has permission");
                                        Intent intent = new Intent(mContext, FloatPermissionActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                LogUtil.d("Finish");
                                // Finishes in every successful case; when not from splash, no new
                                // screen is started and the user returns to the caller.
                                finish();
                            }

                            @Override
                            public void onFailure(Call<LoginResp> call, Throwable t) {
                                XToast.showToast(mContext, "登录失败，请检查网络");
                                LogUtil.e(t);
                            }
                        });
            }

            @Override
            public void onGetUserPortrait(Bitmap bitmap) {

            }
        });

    }

    /**
     * Checks in order, stopping at the first failure: agreement checkbox, then the same
     * 11-character number rule as sendCode, then a code of exactly 6 characters.
     */
    private void login() {
        if (!isPrivacyCheckboxSelected()) {
            XToast.showToast(mContext, "请先阅读并同意隐私政策和用户协议！");
            return;
        }
        String phoneNum = et_phonenum.getText().toString();
        if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
            XToast.showToast(mContext, "请输入正确的手机号");
            return;
        }
        // 验证码
        String code = et_code.getText().toString();
        if (code.length() != 6) {
            XToast.showToast(mContext, "请输入正确的验证码");
            return;
        }
        showWaitingDialog("登录中...");
        Map<String, Object> body = new HashMap<>();
        body.put("phonenum", phoneNum);
        body.put("code", code);
        body.put("login_channel", "phone_code");
        // Same endpoint as WeChat login, but with phonenum, code and login_channel "phone_code".
        LoginHttpManager.getInstance().getService().login(HttpBodyUtils.makeBodyContent(body))
                .enqueue(new Callback<LoginResp>() {
                    @Override
                    public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                        // The dialog is hidden before any result handling, so each outcome, error
                        // or success, leaves it closed.
                        hideWaitingDialog();
                        if (!response.isSuccessful()) {
                            XToast.showToast(mContext, "登录失败，请检查网络");
                            return;
                        }
                        LoginResp resp = response.body();
                        if (!resp.isSuccessful()) {
                            XToast.showToast(mContext, "验证码错误，请重新输入");
                            return;
                        }
                        LogUtil.d("user " + resp.getData());
                        LoginUtil.saveUser(resp.getData());
                        cancelTimer();
                        XToast.showToast(mContext, "登录成功");
                        EventUtils.post(1006);
                        // Same post-login routing as the WeChat path.
                        if (isFromSplash) {
                            if (FloatPermissionHelper.hasFloatPermission(mContext) || ConfigEnv.isFloatNotAskAgain(mContext)) {
                                LogUtil.d("has permission");
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                            } else {
                                LogUtil.d("not has permission");
                                Intent intent = new Intent(mContext, FloatPermissionActivity.class);
                                startActivity(intent);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Call<LoginResp> call, Throwable t) {
                        hideWaitingDialog();
                        XToast.showToast(mContext, "登录失败，请检查网络");
                        LogUtil.e(t);
                    }
                });
    }

    private void startCodeCountDown() {
        // Cancels any earlier timer first, so two countdowns never tick at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimeout = 60;
        tv_send_code.setTextColor(Color.parseColor("#848484"));
        canSendCode = false;
        mTimer = new Timer();
        // Period 1000 ms with zero delay. The first tick runs at once and takes mTimeout from 60
        // to 59, showing "(59s)". The 60th tick, about 59 seconds later, reaches 0, restores the
        // label and colour and allows sending again.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so view updates and the
                // mTimeout change are posted to the UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimeout--;
                        if (mTimeout <= 0) {
                            tv_send_code.setText("获取验证码");
                            tv_send_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                            canSendCode = true;
                            // Stops the repeating task once the count is done; the next
                            // startCodeCountDown creates a new Timer.
                            cancelTimer();
                        } else {
                            tv_send_code.setText(String.format("重新获取(%ds)", mTimeout));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The message is applied only when the dialog is created. Because hideWaitingDialog nulls it,
     * each show after a hide builds a fresh dialog with the new text. It is not cancelable, so it
     * stays up until a callback hides it.
     */
    private void showWaitingDialog(String text) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setIndeterminate(false);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitingDialog.setMessage(text);
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.show();
    }

    /**
     * Does nothing if no dialog exists; otherwise closes it and drops the reference so the next
     * show starts fresh.
     */
    private void hideWaitingDialog() {
        if (mWaitingDialog == null) return;
        mWaitingDialog.dismiss();
        mWaitingDialog.cancel();
        mWaitingDialog = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Header tap closes the screen, the same as the ll_header case in onViewClicked.
        if (id == R.id.ll_header) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        // Stops the countdown so no queued tick touches views of a destroyed activity.
        cancelTimer();
    }

    /**
     * Scans every installed package for the name com.tencent.mm and returns true on the first
     * match; it returns false if none matches or the list is null.
     */
    public static boolean isWeixinAvailable(Context context){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if(packages != null){
            for(int i=0;i<packages.size();i++){
                String packageName = packages.get(i).packageName;
                if(packageName.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }

}
