/*
 * Runs Alipay's OpenAuthTask on a new thread for each request and forwards its callback to a
 * Handler as a Message. The message's what carries the caller's tag, arg1 the result code, obj the
 * result text and data the result bundle; AliPayLoginManager's handler reads these fields.
 */
package com.common.login.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.OpenAuthTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AliPayLoginUtils {

    /**
     * Tags copied into Message.what so that one handler can tell results apart.
     */
    public static final int GET_AUTH_CODE = 0;
    public static final int GET_TOKEN = 1;
    public static final int CHECK_TOKEN = 2;
    public static final int REFRESH_TOKEN = 3;
    public static final int GET_INFO = 4;
    public static final int GET_IMG = 5;

    public static void sendAliPayAPI(Activity activity, Handler handler, String httpsUrl, String schema, int msgTag) {
        // Each call starts its own thread with no de-duplication, so two calls run two auth tasks.
        new HttpsThread(activity, handler, httpsUrl, schema, msgTag).start();
    }

    /**
     * 发送支付宝授权登录API
     */
    static class HttpsThread extends Thread {
        private Activity activity;
        private Handler handler;
        private String httpsUrl;

        private String scheme;
        private int msgTag;

        public HttpsThread(Activity activity, Handler handler, String httpsUrl, String scheme, int msgTag) {
            this.activity = activity;
            this.handler = handler;
            this.httpsUrl = httpsUrl;
            this.scheme = scheme;
            this.msgTag = msgTag;
        }

        @Override
        public void run() {
            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("url", httpsUrl);
            // The callback posts nothing once this weak reference has been cleared.
            WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);

            OpenAuthTask task = new OpenAuthTask(activity);
            boolean showIndicator = true; // 是否显示底层触发跳转时的进度Indicator
            task.execute(scheme,
                    OpenAuthTask.BizType.AccountAuth,
                    bizParams, (resultCode, resultContent, bundle) -> {
                        if (activityWeakReference.get() == null) {
                            return;
                        }
                        // Message.obtain reuses a pooled message; sendMessage delivers it on the
                        // handler's own thread, not on the callback's thread.
                        Message msg = Message.obtain();
                        msg.what = msgTag;
                        msg.setData(bundle);
                        msg.arg1 = resultCode;
                        msg.obj = resultContent;
                        handler.sendMessage(msg);
                    }, showIndicator
            );

        }
    }

}
