package com.taotao.utils;

/**
 * The utils library's names for the core ThreadUtil's main-thread and background runners.
 */
public class ThreadUtil extends com.taotao.core.utils.ThreadUtil {

    /**
     * Each method here only forwards to the core ThreadUtil, so behaviour changes belong there.
     */
    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayTime) {
        runOnUiThread(runnable, delayTime);
    }

    public static void runOnBackground(Runnable runnable) {
        run(runnable);
    }
}
