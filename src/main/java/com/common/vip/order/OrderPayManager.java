/*
 * Runs a purchase from order creation to confirmation. orderPay checks its inputs and posts
 * pay_channel, id and good_money to the order endpoint, then passes the returned order to Alipay
 * or WeChat according to the channel. The Alipay path runs on a new thread; when the status and
 * trade number check out, it queries the order through findOrder. The WeChat path only launches
 * the payment and leaves the outcome to later calls of findOrder or dispatchPayFailEvent. The
 * singleton holds one listener and one order id, both overwritten by each orderPay call, so every
 * callback goes to the listener of the most recent call.
 */
package com.common.vip.order;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.login.http.model.LoginResp;
import com.common.login.http.utils.HttpBodyUtils;
import com.common.login.http.utils.LoginUtil;
import com.common.login.http.utils.ThreadUtil;
import com.common.login.utils.LogUtil;
import com.common.vip.order.api.OrderManager;
import com.common.vip.order.api.OrderService;
import com.common.vip.order.bean.Order;
import com.common.vip.order.listener.IOrderPayListener;
import com.common.vip.order.mgr.WXApiManager;
import com.common.vip.order.model.OrderResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPayManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static OrderPayManager sMgr;

    private IOrderPayListener mOrderPayListener;
    /**
     * Order id from the last successful order response; findOrder falls back to it when it is
     * given an empty id.
     */
    private String mOrderId;

    private OrderPayManager() {
    }

    public static OrderPayManager getInstance() {
        if (sMgr == null) {
            synchronized (OrderPayManager.class) {
                if (sMgr == null) {
                    sMgr = new OrderPayManager();
                }
            }
        }

        return sMgr;
    }

    /**
     * Throws IllegalArgumentException for a null activity or listener, or an empty channel, good
     * id or money, before any request is sent. The listener is stored only after all checks pass,
     * and the Retrofit callbacks below run on the main thread.
     */
    public void orderPay(final Activity activity, final String payChannel, String goodId, String goodMoney, IOrderPayListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity不能为空");
        }

        if (TextUtils.isEmpty(payChannel)) {
            throw new IllegalArgumentException("pay_channel不能为空");
        }

        if (TextUtils.isEmpty(goodId)) {
            throw new IllegalArgumentException("goodId不能为空");
        }

        if (TextUtils.isEmpty(goodMoney)) {
            throw new IllegalArgumentException("goodMoney不能为空");
        }

        if (listener == null) {
            throw new IllegalArgumentException("IOrderPayListener不能为空");
        }

        this.mOrderPayListener = listener;

        Map<String, Object> map = new HashMap<>();
        map.put("pay_channel", payChannel);
        map.put("id", goodId);
        map.put("good_money", goodMoney);
        OrderService orderService = OrderManager.getInstance().getService();
        orderService.order(HttpBodyUtils.makeBodyContent(map)).enqueue(new Callback<OrderResp>() {

            @Override
            public void onResponse(Call<OrderResp> call, Response<OrderResp> response) {
                if (!response.isSuccessful()) {
                    OrderPayManager.this.mOrderPayListener.onGenerateOrderFail();
                    return;
                }

                OrderResp resp = response.body();
                // HTTP success alone is not enough; the body must carry its own success flag and
                // the order before an order id is taken.
                if (resp == null || !resp.isSuccessful() || resp.getData() == null) {
                    OrderPayManager.this.mOrderPayListener.onGenerateOrderFail();
                    return;
                }

                // Stored before the channel switch, so it is set even when the channel turns out
                // to be unsupported.
                mOrderId = resp.getData().getOrder_id();

               // Channel strings must match exactly. "alipay" passes only the order_info string,
               // "wx" passes the whole order, and any other value reports an order failure
               // although the server returned an order.
               switch (payChannel){
                   case "alipay":{
                       payWithAlipay(activity, resp.getData().getOrder_info());
                       break;
                   }
                   case "wx":{
                       payWithWX(resp.getData());
                       break;
                   }
                   default:{
                       OrderPayManager.this.mOrderPayListener.onGenerateOrderFail();
                       break;
                   }
               }
            }

            @Override
            public void onFailure(Call<OrderResp> call, Throwable e) {
                OrderPayManager.this.mOrderPayListener.onGenerateOrderFail();
                LogUtil.e(e);
            }
        });
    }

    private void payWithWX(Order order) {
        // A false return from callPay reports a pay failure at once; on true nothing is reported
        // here.
        boolean callPaySuccess = WXApiManager.getInstance().callPay(order);
        if (!callPaySuccess) {
            mOrderPayListener.onPayFail();
        }
    }

    private void payWithAlipay(final Activity activity, final String info) {
        // payV2 blocks until the user finishes, so this body runs off the main thread and every
        // listener call is posted back with runOnMainThread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(info, true);
            if (result == null) {
                ThreadUtil.runOnMainThread(() -> mOrderPayListener.onPayFail());
                return;
            }

            // Any resultStatus other than the string 9000 counts as a failure.
            if (!"9000".equals(result.get("resultStatus"))) {
                LogUtil.d("not equals");
                ThreadUtil.runOnMainThread(() -> mOrderPayListener.onPayFail());
                return;
            }

            String subResult = result.get("result");
            if (TextUtils.isEmpty(subResult)) {
                ThreadUtil.runOnMainThread(() -> mOrderPayListener.onPayFail());
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(subResult);
                // The trade number comes from the alipay_trade_app_pay_response object inside the
                // result JSON and is used as the order id to query.
                jsonObject = jsonObject.optJSONObject("alipay_trade_app_pay_response");
                String outTradeNo = jsonObject.optString("out_trade_no");
                if (TextUtils.isEmpty(outTradeNo)) {
                    ThreadUtil.runOnMainThread(() -> mOrderPayListener.onPayFail());
                    return;
                }

                // Success is not reported here; findOrder confirms the payment with the server and
                // then calls onPaySuccess or onQueryPayFail.
                ThreadUtil.runOnMainThread(() -> findOrder(outTradeNo));

            } catch (JSONException e) {
                LogUtil.e(e);
                if (TextUtils.isEmpty(subResult)) {
                    ThreadUtil.runOnMainThread(() -> mOrderPayListener.onPayFail());
                }
            } catch (Exception e) {
                LogUtil.e(e);
                if (TextUtils.isEmpty(subResult)) {
                    ThreadUtil.runOnMainThread(() -> mOrderPayListener.onPayFail());
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts the order id to the find endpoint. A successful body with data has its user saved
     * through LoginUtil before onPaySuccess is called; any HTTP, body or network failure calls
     * onQueryPayFail.
     */
    public void findOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            orderId = mOrderId;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        OrderService orderService = OrderManager.getInstance().getService();
        orderService.find(HttpBodyUtils.makeBodyContent(map)).enqueue(new Callback<LoginResp>() {
            @Override
            public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                if (!response.isSuccessful()) {
                    mOrderPayListener.onQueryPayFail();
                    return;
                }

                LoginResp loginResp = response.body();
                if (loginResp == null || !loginResp.isSuccessful() || loginResp.getData() == null) {
                    mOrderPayListener.onQueryPayFail();
                    return;
                }

                LoginUtil.saveUser(loginResp.getData());
                mOrderPayListener.onPaySuccess(loginResp.getData());
            }

            @Override
            public void onFailure(Call<LoginResp> call, Throwable e) {
                mOrderPayListener.onQueryPayFail();
            }
        });
    }


    /**
     * Calls onPayFail on the listener from the latest orderPay; orderPay must have run first,
     * because the listener field starts out null.
     */
    public void dispatchPayFailEvent() {
        mOrderPayListener.onPayFail();
    }
}
