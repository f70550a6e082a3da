package com.common.login.utils;

/**
 * The login library's name for the core LogUtil.
 */
public class LogUtil extends com.taotao.utils.LogUtil {
}
