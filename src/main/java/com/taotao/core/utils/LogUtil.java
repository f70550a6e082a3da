/*
 * Writes Android log lines tagged with the calling source file and prefixed with the time, calling
 * method and line number. Each level method reads its caller from a fresh stack trace into the
 * shared static fields, and createLog then builds the message from them. The read and the build
 * must therefore stay together inside one synchronized call. The isDebug switch turns every level
 * off at once.
 */
package com.taotao.core.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Caller info is held in static fields, so the log calls are synchronized: concurrent calls from
 * different threads do not mix one call's tag and line with another's message.
 */
public class LogUtil {

    /**
     * Source file name of the last caller, used as the log tag; only getMethodNames writes it.
     */
    private static String className;
    private static String methodName;
    private static int lineNumber;
    public static boolean isDebug = true;   // 日志开关，为false时不输出日志
    public static String DEFAULT_SIMPLE_TIME_FORMAT = "HH:mm:ss";

    /**
     * @param time
     *            毫秒数
     * @return 格式化后的时间，毫秒数不大于0时返回空串
     *
     */
    public static String getDateTime(long time) {

        // Zero or negative input yields an empty time, so the log line would start "Log []:".
        if (time <= 0) {
            return "";
        }

        Date nowdate = new Date();
        nowdate.setTime(time);
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SIMPLE_TIME_FORMAT);
        return sdf.format(nowdate);
    }

    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("Log [" + getDateTime(System.currentTimeMillis()) + "]:");
        buffer.append("[");
        buffer.append(methodName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("]");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * Element 0 is the log method that built the Throwable, so element 1 is whoever called that
     * method.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static synchronized void e(String message) {
        if (isDebug) {
            getMethodNames(new Throwable().getStackTrace());
            Log.e(className, createLog(message));
        }
    }

    /**
     * Turns the full stack trace into one string and logs it at error level through e(String),
     * which takes the class lock.
     */
    public static void e(Exception e) {
        if (isDebug) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            e(sw.toString());
        }
    }

    public static synchronized void i(String message) {
        if (isDebug) {
            getMethodNames(new Throwable().getStackTrace());
            Log.i(className, createLog(message));
        }
    }

    public static synchronized void d(String message) {
        if (isDebug) {
            getMethodNames(new Throwable().getStackTrace());
            Log.d(className, createLog(message));
        }
    }

    public static synchronized void v(String message) {
        if (isDebug) {
            getMethodNames(new Throwable().getStackTrace());
            Log.v(className, createLog(message));
        }
    }

    public static synchronized void w(String message) {
        if (isDebug) {
            getMethodNames(new Throwable().getStackTrace());
            Log.w(className, createLog(message));
        }
    }

}
