/*
 * The Activity that the OpenSDK opens with the reply to a request. It passes the reply to the SDK,
 * which calls onReq or onResp on it. An auth reply whose state matches is reported to the common
 * listener. Its code is then exchanged for tokens, and MyHandler forwards them to WXApiManager.
 * Every other reply type only has its error code dispatched. The activity finishes after each
 * reply.
 */
package com.common.vip.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.login.utils.LogUtil;
import com.common.vip.order.env.WXEnv;
import com.common.vip.order.mgr.WXApiManager;
import com.common.vip.order.utils.NetworkUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private MyHandler handler;
    /**
     * Holds the activity only weakly, so a pending network reply does not keep a finished activity
     * in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BaseWXEntryActivity> wxEntryActivityWeakReference;
        public MyHandler(BaseWXEntryActivity activity) {
            this.wxEntryActivityWeakReference = new WeakReference<BaseWXEntryActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            Bundle bundle = msg.getData();
            switch (what) {
                // Parses the code-exchange reply and hands the four token values to the manager,
                // which goes on to check the token; a parse error is only logged.
                case 1: { // access token
                    try {
                        JSONObject tokenJson = new JSONObject(bundle.getString("result"));
                        final String openId = tokenJson.getString("openid");
                        final String accessToken = tokenJson.getString("access_token");
                        final String refreshToken = tokenJson.getString("refresh_token");
                        final String scope = tokenJson.getString("scope");
                        WXApiManager.getInstance().onSendOauthRequestCallback(openId, accessToken, refreshToken, scope);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
            }
            
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
		api = WXAPIFactory.createWXAPI(this, WXEnv.APP_ID, false);
        // Created before handleIntent, since onResp needs it to send the token request.
        handler = new MyHandler(this);
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent");
        // Replaces the stored intent so getIntent matches the reply being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	
	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; the activity just closes.
		finish();
	}
	
	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("onResp " + resp);
		switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Resp authResp = (SendAuth.Resp)resp;
                // A reply whose state does not match the last login is dropped with no callback,
                // but the activity still finishes below.
                if (!WXApiManager.getInstance().matchesAuthState(authResp.state)) {
                    break;
                }
                WXApiManager.getInstance().dispatchWXReqEvent(resp.errCode);
                String code = authResp.code;
                // Swaps the one-time code for tokens; the result comes back to MyHandler as
                // message 1.
                NetworkUtil.sendWxAPI(handler,
                    String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",WXEnv.APP_ID, WXEnv.APP_SECRET, code),
                    1);
            }
                break;
            default:
                // Any other reply type only has its error code reported.
                WXApiManager.getInstance().dispatchWXReqEvent(resp.errCode);
                break;
        }
		finish();
	}
}
