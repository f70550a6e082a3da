package com.common.vip.order.model;

import com.common.login.http.model.BaseResp;
import com.common.vip.order.bean.Order;

/**
 * The order server's answer to order/order.
 */
public class OrderResp extends BaseResp {
    private Order data;

    /**
     * Null when the answer had no data; check isSuccessful first.
     */
    public Order getData() {
        return data;
    }
}
