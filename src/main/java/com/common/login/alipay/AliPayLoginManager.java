/*
 * Singleton that drives an Alipay OAuth login. init() stores the application context, app id and
 * callback scheme. login() checks that both are configured and then starts an auth request through
 * AliPayLoginUtils on a background thread. The result comes back as a Message to mWorkHandler,
 * which reports success or failure to the ICommonEventListener and keeps the auth code when the
 * result succeeds. The activity and listeners from the latest login() call replace earlier ones,
 * and init() must run before login() or the app id check throws.
 */
package com.common.login.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.OpenAuthTask;
import com.common.login.listener.ICommonEventListener;
import com.common.login.listener.ILoginListener;
import com.common.login.utils.LogUtil;

import java.util.Set;

public class AliPayLoginManager {

    private Context mContext;
    /**
     * Volatile so that the double-checked locking in getInstance() never returns a half-built
     * instance.
     */
    private static volatile AliPayLoginManager sMgr;

    private Activity mActivity;

    private String appId;
    /**
     * Placeholder that login() rejects just like an empty scheme, so each app must pass its own
     * scheme to init().
     */
    public static final String DEFAULT_OAUTH_SCHEME = "__scheme_need_config_for_every_application__";
    private String schema;
    private String authCode = null;
    private String accessToken = null;
    private String refreshToken = null;

    private ILoginListener mLoginListener;
    private ICommonEventListener mCommonEventListener;

    private AliPayLoginManager() { }

    public static AliPayLoginManager getInstance() {
        if (sMgr == null) {
            synchronized (AliPayLoginManager.class) {
                if (sMgr == null) {
                    sMgr = new AliPayLoginManager();
                }
            }
        }
        return sMgr;
    }

    public void init(Context context, String appId, String schema) {
        // Storing the application context rather than the argument keeps the singleton from
        // referencing an Activity.
        mContext = context.getApplicationContext();
        this.appId = appId;
        this.schema = schema;
    }

    public void login(Activity context, ILoginListener listener, ICommonEventListener commonEventListener) {
        mActivity = context;
        mLoginListener = listener;
        mCommonEventListener = commonEventListener;
        // The listeners are stored before these checks, so a throw still replaces the previous
        // ones.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("请先配置支付宝登录的APP_ID");
        }
        if (TextUtils.isEmpty(schema) || TextUtils.equals(schema, DEFAULT_OAUTH_SCHEME)) {
            throw new IllegalStateException("请先配置支付宝授权登录的Scheme");
        }
        // The app id is formatted into the auth URL; the result is posted to mWorkHandler with
        // what set to GET_AUTH_CODE.
        AliPayLoginUtils.sendAliPayAPI(context, mWorkHandler,
                String.format("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init", appId),
                schema,
                AliPayLoginUtils.GET_AUTH_CODE);
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the manager, which is
     * the first caller of getInstance(); that thread must have a Looper.
     */
    private Handler mWorkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle data = msg.getData();

            switch (what) {

                case AliPayLoginUtils.GET_AUTH_CODE:
                    // The listener is notified before authCode is updated, so onSuccess cannot
                    // read the new code from this class.
                    dispatchReqEvent(msg.arg1);
                    // authCode is stored only when the code is 9000 and result_code is "SUCCESS";
                    // otherwise the earlier value stays.
                    if (msg.arg1 == OpenAuthTask.OK) {
                        if (TextUtils.equals(data.getString("result_code"), "SUCCESS")) {
                            authCode = data.getString("auth_code");
                        }
                    }
                    LogUtil.d(bundleToString(data));
                    break;
            }
        }
    };

    /**
     * Codes 4000, 4001 and 5000 call onFail and OpenAuthTask.OK calls onSuccess; any other code,
     * for example 6001, triggers neither, and nothing happens when no listener is set.
     */
    private void dispatchReqEvent(int resultCode) {
        if (mCommonEventListener == null) {
            return;
        }

        switch (resultCode) {
            case 4000:
            case 4001: {
                mCommonEventListener.onFail();
                break;
            }
            case 5000: {
                mCommonEventListener.onFail();
                break;
            }
            case OpenAuthTask.OK: {
                mCommonEventListener.onSuccess();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes one "key=>value" line per key, in the order keySet returns them; a null bundle gives
     * the text "null".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> set = bundle.keySet();
        for (String key : set) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Sends the same auth request as login(), but with the stored activity, so it depends on an
     * earlier login() call.
     */
    private void getToken() {
        String urlPathFormat = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init";

        AliPayLoginUtils.sendAliPayAPI(mActivity, mWorkHandler,
                String.format(urlPathFormat, appId),
                schema,
                AliPayLoginUtils.GET_AUTH_CODE);
    }

}
