package com.common.vip.order.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taotao.utils.LogUtil;
import com.taotao.utils.ThreadUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs a WeChat API url on a background thread and hands the answer to the handler as a message
 * of the given what: the body text under "result", or the bytes of an image under "imgdata". When no
 * answer comes (the host can't be reached), the handler gets no message.
 */
public class NetworkUtil {
    /**
     * One shared client lets every call reuse its connection pool and threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static void sendWxAPI(Handler handler, String url, int what) {
        get(handler, url, what, false);
    }

    public static void getImage(Handler handler, String url, int what) {
        get(handler, url, what, true);
    }

    private static void get(Handler handler, String url, int what, boolean image) {
        ThreadUtil.runOnBackground(() -> {
            Bundle data = new Bundle();
            // Closing the response frees its connection. The HTTP status isn't checked, so an
            // error page's body is delivered too.
            try (Response response = sClient.newCall(new Request.Builder().get().url(url).build()).execute()) {
                if (image) {
                    data.putByteArray("imgdata", response.body().bytes());
                } else {
                    data.putString("result", response.body().string());
                }
            } catch (IOException e) {
                LogUtil.e(e);
                // The handler hears nothing, so it can't tell a failure from a slow answer.
                return;
            }
            // obtainMessage takes a pooled Message, and sendMessage runs it on the handler's own
            // thread.
            Message message = handler.obtainMessage(what);
            message.setData(data);
            handler.sendMessage(message);
        });
    }
}
