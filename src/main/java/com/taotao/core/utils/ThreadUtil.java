/*
 * Hands work to three places: an unbounded cached pool for background tasks, the main thread, and
 * one long-lived helper thread. Both handlers are created lazily under the class lock, so the
 * first caller from any thread builds them.
 */
package com.taotao.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    static Handler sMainHandler;
    static Handler sHelpHandler;

    static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        // The cached pool reuses idle threads and starts new ones when all are busy, so nothing
        // caps the number of concurrent tasks.
        cachedThreadPool.execute(runnable);
    }

    public synchronized static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even when called from the main thread, so the runnable runs after the
        // current message rather than inline.
        getMainHandler().post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayTime) {
        getMainHandler().postDelayed(runnable, delayTime);
    }

    public synchronized static Handler getHelpHandler() {
        if (sHelpHandler == null) {
            // One HandlerThread serves all callers, and tasks posted to it run one at a time in
            // order; getLooper waits until the started thread has prepared its looper.
            HandlerThread handlerThread = new HandlerThread("help_thread");
            handlerThread.start();
            sHelpHandler = new Handler(handlerThread.getLooper());
        }
        return sHelpHandler;
    }

}
