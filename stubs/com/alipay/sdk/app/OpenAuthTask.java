/*
 * Stand-in for the Alipay SDK's OpenAuthTask (the SDK is not served by any registry here). Alipay's
 * authorisation is a sign-in, not a payment: every request answers, on the main thread, as the user
 * authorising the app (code 9000, result_code SUCCESS and an auth_code made for that request).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class OpenAuthTask {
    public static final int OK = 9000;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizResult);
    }

    public OpenAuthTask(Activity activity) {
    }

    /**
     * Ignores the scheme and params. The real task opens Alipay for the user.
     */
    public void execute(String scheme, BizType bizType, Map<String, String> bizParams, Callback callback, boolean showLoading) {
        Bundle result = new Bundle();
        result.putString("result_code", "SUCCESS");
        result.putString("auth_code", UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(OK, "处理成功", result));
    }
}
