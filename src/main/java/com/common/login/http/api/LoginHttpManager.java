/*
 * Lazily builds a Retrofit LoginService whose OkHttp client attaches an encrypted JSON header to
 * every request. getService() creates the client and service on its first call and keeps them for
 * later calls. For each request, the interceptor rebuilds the header from device, app and login
 * values read through ContextHolder, serializes it with Gson, encrypts it with AESUtil and sends
 * it as "header". Responses are parsed with Gson, and callbacks run through
 * ThreadUtil.runOnMainThread.
 */
package com.common.login.http.api;

import com.common.login.http.bean.Headers;
import com.common.login.http.env.LoginEnv;
import com.common.login.http.utils.AESUtil;
import com.common.login.http.utils.CustomUtils;
import com.common.login.http.utils.LoginUtil;
import com.common.login.http.utils.Tools;
import com.common.login.utils.AppUtil;
import com.common.login.utils.ContextHolder;
import com.common.login.utils.LogUtil;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginHttpManager {

    private static volatile LoginHttpManager sMgr;
    private LoginService mApiService;

    private LoginHttpManager() {
    }

    public static LoginHttpManager getInstance() {
        if (sMgr == null) {
            synchronized (LoginHttpManager.class) {
                if (sMgr == null) {
                    sMgr = new LoginHttpManager();
                }
            }
        }
        return sMgr;
    }

    /**
     * ContextHolder must already hold a context when requests are sent, because the interceptor
     * reads it on every call.
     */
    public LoginService getService() {
        if (mApiService == null) {

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 7676 ms applies to both read and connect; the write timeout keeps OkHttp's default.
            final int timeout = 7676;

            builder.readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS);

            // Runs again for each request, so the token and timestamp reflect the moment of
            // sending rather than the moment the service was built.
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                Headers headers = new Headers();
                headers.setUid(LoginUtil.getUid(ContextHolder.getContext()));
                headers.setApp_name(LoginEnv.getAppName());
                headers.setPackage_name(ContextHolder.getContext().getPackageName());
                headers.setApp_channel(AppUtil.getChannel(ContextHolder.getContext()));
                headers.setApp_version(AppUtil.getVersionName(ContextHolder.getContext()));
                headers.setOs_imei(CustomUtils.getIMEI(ContextHolder.getContext()));
                headers.setOs_version(CustomUtils.getOsVersion());
                headers.setOs_model(CustomUtils.getModel());
                headers.setOs_brand(CustomUtils.getBrand());
                headers.setOs_mac(Tools.doGetPhoneMac(ContextHolder.getContext()));
                headers.setOs_android_id(CustomUtils.getAndroidID(ContextHolder.getContext()));
                headers.setOs_rom(CustomUtils.getRom());
                headers.setToken(LoginUtil.getToken(ContextHolder.getContext()));
                headers.setTimestamp(System.currentTimeMillis());
                headers.setNetType(String.valueOf(CustomUtils.getNetworkState(ContextHolder.getContext())));
                Gson gson = new Gson();
                String header = gson.toJson(headers);
                header = AESUtil.encrypt(header);
                LogUtil.d("header encrypt [" + header + "]");
                // header() replaces any existing "header" value, and trim() strips surrounding
                // whitespace from the encrypted text; the method and body pass through unchanged.
                return chain.proceed(request.newBuilder()
                        .header("header", header.trim())
                        .method(request.method(), request.body())
                        .build());
            });
            // Added after the header interceptor; application interceptors run in the order added,
            // so the log shows the encrypted header, along with full bodies at BODY level.
            if (LoginEnv.DEBUG) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }

            // The paths in LoginService resolve against LoginEnv.HOST, and Retrofit rejects a base
            // URL that does not end in "/".
            mApiService = new Retrofit.Builder()
                    .baseUrl(LoginEnv.HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(com.common.login.http.utils.ThreadUtil::runOnMainThread)
                    .client(builder.build())
                    .build()
                    .create(LoginService.class);

        }
        return mApiService;
    }

}
