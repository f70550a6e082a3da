/*
 * Stand-in for the Alipay SDK's OpenAuthTask (the SDK is not served by any registry here). Every
 * authorisation answers, on the main thread, as one the user cancelled (code 6001, no auth code).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {
    public static final int OK = 9000;
    public static final int USER_CANCEL = 6001;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizResult);
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> bizParams, Callback callback, boolean showLoading) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(USER_CANCEL, "用户取消", new Bundle()));
    }
}
