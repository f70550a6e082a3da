/*
 * Retrofit endpoints that create an order and query its result; each posts one form field, data,
 * holding the body built by HttpBodyUtils, and find answers with a LoginResp carrying the user.
 */
package com.common.vip.order.api;

import com.common.login.http.model.LoginResp;
import com.common.vip.order.model.OrderResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderService {
    @FormUrlEncoded
    @POST("order/order")
    Call<OrderResp> order(@Field("data")String data);

    @FormUrlEncoded
    @POST("order/find")
    Call<LoginResp> find(@Field("data")String data);
}
