/*
 * Builds and caches the Retrofit service used for order calls. getService creates it once, on an
 * OkHttp client whose interceptor adds an AES-encrypted "header" value describing the user, app
 * and device to every request. When OrderEnv.DEBUG is set, request and response bodies are also
 * logged. Responses are delivered on the main thread through the callback executor. OrderEnv.HOST
 * is read only on that first build, so initHost must run before anything reaches getService.
 */
package com.common.vip.order.api;

import com.common.login.http.bean.Headers;
import com.common.login.http.env.LoginEnv;
import com.common.login.http.utils.AESUtil;
import com.common.login.http.utils.CustomUtils;
import com.common.login.http.utils.LoginUtil;
import com.common.login.http.utils.Tools;
import com.common.login.utils.AppUtil;
import com.common.login.utils.ContextHolder;
import com.common.vip.order.env.OrderEnv;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static OrderManager sMgr;

    private OrderService mApiService;

    private OrderManager() {

    }

    public static OrderManager getInstance() {
        if (sMgr == null) {
            synchronized (OrderManager.class) {
                if (sMgr == null) {
                    sMgr = new OrderManager();
                }
            }
        }

        return sMgr;
    }

    /**
     * 生成API Service
     */
    public OrderService getService() {
        // Built lazily once; later changes to OrderEnv.HOST or DEBUG have no effect on the cached
        // service.
        if (mApiService == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //读取超时多少
            builder.readTimeout(7676, TimeUnit.MILLISECONDS).connectTimeout(7676, TimeUnit.MILLISECONDS);
            // encryptHeader runs for each request, so the timestamp, token and network state are
            // current when the request is sent.
            builder.addInterceptor(chain -> {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("header", encryptHeader())
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            });

            // Added after the header interceptor, so logged requests already contain the encrypted
            // header.
            if (OrderEnv.DEBUG) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }

            // The callback executor makes Retrofit run onResponse and onFailure on the main
            // thread, where OrderPayManager calls its listener directly.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(OrderEnv.HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(com.common.login.http.utils.ThreadUtil::runOnMainThread)
                    .client(builder.build())
                    .build();
            mApiService = retrofit.create(OrderService.class);
        }
        return mApiService;
    }

    /**
     * Fills a Headers object with uid, token, app name, package, channel, version, device
     * identifiers and OS details. It serializes that object to JSON with Gson, encrypts it with
     * AESUtil and trims leading and trailing whitespace from the result.
     */
    private String encryptHeader() {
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
        String encrypt = AESUtil.encrypt(gson.toJson(headers));
        return encrypt.trim();
    }
}
