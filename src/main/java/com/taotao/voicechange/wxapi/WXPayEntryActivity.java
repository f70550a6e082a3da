/*
 * Receives WeChat's callbacks. The SDK's handleIntent parses the delivering intent and calls onReq
 * or onResp, and each of them finishes the activity.
 */
package com.taotao.voicechange.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.vip.order.OrderPayManager;
import com.common.vip.order.env.WXEnv;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat delivers the result of a payment (the name WeChat requires): a paid order is looked
 * up on the order server, anything else is a failed payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WXEnv.APP_ID, false);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest delivery when the existing instance is
        // reused.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests get no handling here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are acted on; other response types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                OrderPayManager.getInstance().findOrder("");
            } else {
                OrderPayManager.getInstance().dispatchPayFailEvent();
            }
        }
        // Finishes on every response, so the screen doesn't stay on top once WeChat has answered.
        finish();
    }
}
