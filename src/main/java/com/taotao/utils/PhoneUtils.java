/*
 * Reports a Huawei device by delegating to OsUtil.isHuawei.
 */
package com.taotao.utils;

import android.content.Context;

import com.taotao.core.utils.OsUtil;

public class PhoneUtils {

    public static boolean isHuawei(Context context) {
        return OsUtil.isHuawei();
    }
}
