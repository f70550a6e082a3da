package com.taotao.utils;

/**
 * The utils library's log entry: the core LogUtil, plus the Throwable overloads its callers use.
 */
public class LogUtil extends com.taotao.core.utils.LogUtil {

    /**
     * Logs the whole stack trace through the core e(String).
     */
    public static void e(Throwable t) {
        e(android.util.Log.getStackTraceString(t));
    }

    /**
     * The message comes first, then the trace on the following lines.
     */
    public static void e(String message, Exception e) {
        e(message + "\n" + android.util.Log.getStackTraceString(e));
    }
}
