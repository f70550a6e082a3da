/*
 * Turns a parameter map into a JSON string and encrypts it with AESUtil's default key into Base64
 * text; a null or empty map gives null.
 */
package com.common.login.http.utils;

import java.util.Map;

import org.json.JSONObject;

public class HttpBodyUtils {
    public static String makeBodyContent(Map<String, Object> map) {
        if (map != null && map.size() != 0) {
            JSONObject jsonObject = new JSONObject(map);
            String bodyString = jsonObject.toString();
            return AESUtil.encrypt(bodyString);
        }
        return null;
    }
}
