package com.common.login.http.utils;

/**
 * The login library's name for the main-thread runner.
 */
public class ThreadUtil extends com.taotao.utils.ThreadUtil {
}
