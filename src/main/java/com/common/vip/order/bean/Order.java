package com.common.vip.order.bean;

/**
 * An order the order server made: its id, and what the pay channel needs to pay it.
 */
public class Order {
    /**
     * There are no setters; the fields are only filled by deserialising the answer, so their names
     * must match it.
     */
    private String order_id;
    private String order_info;
    private String timeStamp;
    private String nonceStr;
    private String mchid;
    private String prepay_id;
    private String sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_info() {
        return order_info;
    }

    /**
     * A string like every other field here, not a number.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getMchid() {
        return mchid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }
}
