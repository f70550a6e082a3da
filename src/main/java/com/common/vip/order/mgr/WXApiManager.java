/*
 * Runs WeChat login and payment requests through the OpenSDK and turns the login result into a
 * user profile. init must run first, because callPay and login use the API object it creates. A
 * login sends an auth request carrying a one-time random state. BaseWXEntryActivity later passes
 * the reply's state to matchesAuthState and hands the exchanged tokens to
 * onSendOauthRequestCallback. From there mWorkHandler checks the token, refreshing it if needed,
 * then loads user info and the avatar, and reports each to the login listener. The token fields
 * and both listeners are shared by the public methods and the handler's message cases.
 */
package com.common.vip.order.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.vip.order.bean.Order;
import com.common.vip.order.bean.WXUser;
import com.common.vip.order.env.WXEnv;
import com.common.vip.order.listener.ILoginListener;
import com.common.vip.order.listener.IWXCommonEventListener;
import com.common.vip.order.ui.BaseWXEntryActivity;
import com.common.vip.order.utils.NetworkUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class WXApiManager {
    private static final String TAG = WXApiManager.class.getSimpleName();
    private IWXAPI mApi;
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile WXApiManager sMgr;
    private IWXCommonEventListener mWXCommonEventListener;
    private static final SecureRandom sRandom = new SecureRandom();
    /**
     * One-time auth state from the latest login; matchesAuthState clears it.
     */
    private volatile String mAuthState;

    private WXApiManager() {
    }

    public static WXApiManager getInstance() {
        if (sMgr == null) {
            synchronized (WXApiManager.class) {
                if (sMgr == null) {
                    sMgr = new WXApiManager();
                }
            }
        }
        return sMgr;
    }

    public void init(Context context, String appId, String appSecret, Class<? extends BaseWXEntryActivity> cls) {
        Log.d(TAG, "WXApi init");
        // WXEnv must hold the ids before APP_ID is read on the next lines.
        WXEnv.init(context, appId, appSecret, cls);
        mApi = WXAPIFactory.createWXAPI(context, WXEnv.APP_ID, false);
        mApi.registerApp(WXEnv.APP_ID);
        // When the refresh broadcast arrives, the receiver registers the app id again with the
        // same API object.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refresh your AppId here
                mApi.registerApp(WXEnv.APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Copies the server-signed order fields into a PayReq and returns sendReq's result; the
     * outcome of the payment itself is not returned here.
     */
    public boolean callPay(Order order) {
        PayReq req = new PayReq();
        req.appId = WXEnv.APP_ID;
        req.timeStamp = order.getTimeStamp();
        req.nonceStr = order.getNonceStr();
        req.partnerId = order.getMchid();
        req.prepayId = order.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.sign = order.getSign();
        return mApi.sendReq(req);
    }

    private ILoginListener mLoginListener;

    /**
     * Both listeners are stored before the request is sent, so the auth reply can reach them; a
     * null common listener is rejected by setWXCommonListener.
     */
    public void login(IWXCommonEventListener listener, ILoginListener loginListener) {
        if (loginListener == null)
            throw new IllegalArgumentException("listener cannot be null");
        setWXCommonListener(listener);
        this.mLoginListener = loginListener;
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A random value in [0, 2^128) printed in hex, so up to 32 digits, and shorter when it has
        // leading zeros.
        mAuthState = new BigInteger(128, sRandom).toString(16);
        req.state = mAuthState;
        mApi.sendReq(req);
    }

    /**
     * Single use: a matching state is cleared, so a second reply with the same state fails, and a
     * null state never matches.
     */
    public synchronized boolean matchesAuthState(String state) {
        if (state != null && state.equals(mAuthState)) {
            mAuthState = null;
            return true;
        }
        return false;
    }

    public void setWXCommonListener(IWXCommonEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("IWXCommonListener cannot be null");
        }
        this.mWXCommonEventListener = listener;
    }

    public void removeCommonListener() {
        this.mWXCommonEventListener = null;
    }


    /**
     * Maps an SDK error code to one listener callback; unknown codes and a missing listener do
     * nothing. Three failure codes all map to onFail.
     */
    public void dispatchWXReqEvent(int errCode) {
        if (mWXCommonEventListener == null) return;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mWXCommonEventListener.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mWXCommonEventListener.onCancel();
                break;
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                mWXCommonEventListener.onFail();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                mWXCommonEventListener.onUnSupport();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether the access token is still valid; the reply comes back to
     * mWorkHandler as message 2.
     */
    private void checkToken() {
        NetworkUtil.sendWxAPI(mWorkHandler,
                String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId),
                2);
    }

    /**
     * Stores the tokens from the code exchange and starts the validity check, which leads on to
     * the user-info fetch.
     */
    public void onSendOauthRequestCallback(String openID, String access_token, String refresh_token, String scope) {
        openId = openID;
        accessToken = access_token;
        refreshToken = refresh_token;
        this.scope = scope;
        checkToken();
    }
    /**
     * The reply comes back as message 4, using the current access token and open id.
     */
    private void fetchUserInfo() {
        NetworkUtil.sendWxAPI(mWorkHandler,
                String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId),
                4);
    }

    /**
     * Uses the stored refresh token; the reply comes back as message 3 and replaces all four token
     * fields.
     */
    private void refreshToken() {
        NetworkUtil.sendWxAPI(mWorkHandler,
                String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                        WXEnv.APP_ID, refreshToken),
                3);
    }


    /**
     * Set by onSendOauthRequestCallback or by message 3, and read when building the next request
     * URL.
     */
    private String accessToken;
    private String openId;
    private String refreshToken;
    private String scope;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance.
     */
    private Handler mWorkHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            Bundle bundle = msg.getData();
            switch (what) {
                case 4: { // user info
                    try {
                        // getString throws JSONException when a key is missing, which reaches
                        // onFail below.
                        JSONObject userInfoJson = new JSONObject(bundle.getString("result"));
                        String unionId = userInfoJson.getString("unionid");
                        // The nickname is encoded in the first charset that round-trips it, and
                        // those bytes are decoded as UTF-8; when UTF-8 is found, the nickname is
                        // left as it was.
                        String nickname = new String(userInfoJson.getString("nickname").getBytes(findCharset(userInfoJson.getString("nickname"))), "utf-8");
                        String sex = userInfoJson.getString("sex");
                        String province = userInfoJson.getString("province");
                        String city = userInfoJson.getString("city");
                        String country = userInfoJson.getString("country");
                        String headimgurl = userInfoJson.getString("headimgurl");

                        // The avatar is fetched separately and comes back as message 5, so
                        // onGetUserInfo fires before onGetUserPortrait.
                        NetworkUtil.getImage(this, headimgurl, 5);
                        if (mLoginListener != null) {
                            WXUser user = new WXUser(unionId, nickname, sex, province, city, country, headimgurl);
                            mLoginListener.onGetUserInfo(user);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        if (mWXCommonEventListener != null) mWXCommonEventListener.onFail();
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure is only logged; no listener is told.
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
                case 3: { // refreshed token
                    try {
                        JSONObject refreshJson = new JSONObject(bundle.getString("result"));
                        openId = refreshJson.getString("openid");
                        accessToken = refreshJson.getString("access_token");
                        refreshToken = refreshJson.getString("refresh_token");
                        scope = refreshJson.getString("scope");
                        // After a refresh the token is not checked again; user info is loaded
                        // straight away.
                        fetchUserInfo();
                    } catch (JSONException e) {
                        // A bad refresh reply is only logged, so the login stops here without any
                        // callback.
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
                case 2: { // token check
                    try {
                        JSONObject authJson = new JSONObject(bundle.getString("result"));
                        int errcode = authJson.getInt("errcode");
                        // errcode 0 means the token is valid; any other value leads to a refresh.
                        if (errcode == 0) {
                            fetchUserInfo();
                        } else {
                            refreshToken();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
                case 5: { // portrait image data
                    final byte[] bytes = bundle.getByteArray("imgdata");
                    // Missing bytes give a null bitmap, and decodeByteArray also returns null for
                    // data it cannot decode, so the listener may receive null.
                    Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (mLoginListener != null) mLoginListener.onGetUserPortrait(bitmap);
                }
                break;
                default:
                    break;
            }
        }
        // The nickname's bytes in the charset found here are read back as UTF-8, so UTF-8 is tried
        // first and a nickname read correctly stays as it is.
        private String findCharset(String str) {
            // The order matters, since the first encoding that round-trips the string wins.
            String[] encodes = {"UTF-8", "GB2312", "ISO-8859-1", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
            for (String encode : encodes) {
                try {
                    // An unsupported charset makes getBytes throw, which the catch below skips.
                    if (str.equals(new String(str.getBytes(encode), encode))) {
                        return encode;
                    }
                } catch (Exception e) {
                    // try the next encoding
                }
            }
            return "";
        }

    };
}
