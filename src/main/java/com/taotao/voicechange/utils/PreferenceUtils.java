package com.taotao.voicechange.utils;

/**
 * The app's name for its preference helper (the "voice_change" preferences).
 */
public class PreferenceUtils extends com.common.login.http.utils.PreferenceUtils {
}
