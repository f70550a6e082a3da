package com.taotao.utils;

/**
 * The utils library's name for the app information helper (channel, version).
 */
public class AppUtil extends com.common.login.utils.AppUtil {
}
