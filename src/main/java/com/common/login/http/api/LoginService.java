/*
 * Declares three form-encoded POST endpoints, each sending a single "data" field relative to
 * LoginHttpManager's base URL; the verification code call returns BaseResp, and both login calls
 * return LoginResp.
 */
package com.common.login.http.api;

import com.common.login.http.model.BaseResp;
import com.common.login.http.model.LoginResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    @FormUrlEncoded
    @POST("user/send_verification_code")
    Call<BaseResp> requestVerificationCode(@Field("data") String data);

    @FormUrlEncoded
    @POST("user/login")
    Call<LoginResp> login(@Field("data") String data);

    @FormUrlEncoded
    @POST("user/login_with_token")
    Call<LoginResp> login_with_token(@Field("data") String data);
}
