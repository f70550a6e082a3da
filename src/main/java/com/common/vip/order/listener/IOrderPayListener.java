/*
 * Outcome callbacks for one orderPay flow: order creation failed, payment failed, result query
 * failed, or paid with the refreshed user.
 */
package com.common.vip.order.listener;

import com.common.login.http.bean.User;

public interface IOrderPayListener {

    void onGenerateOrderFail();

    void onPaySuccess(User user);

    void onPayFail();

    void onQueryPayFail();
}
