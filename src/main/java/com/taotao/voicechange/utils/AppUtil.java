package com.taotao.voicechange.utils;

/**
 * The app's name for the app information helper (channel, version).
 */
public class AppUtil extends com.common.login.utils.AppUtil {
}
