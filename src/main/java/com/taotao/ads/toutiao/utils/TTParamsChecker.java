/*
 * Guards each ad load: an empty or null code id, or an SDK that TTAdUtils reports as
 * uninitialized, yields false plus onLoadFail when a listener is given.
 */
package com.taotao.ads.toutiao.utils;

import android.text.TextUtils;

import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.toutiao.api.TTAdUtils;

public class TTParamsChecker {

    public static boolean check(String codeId, IBaseListener loadListener) {
        if (TextUtils.isEmpty(codeId) || !TTAdUtils.isInit()) {
            if (loadListener != null) {
                loadListener.onLoadFail();
            }
            return false;
        }
        return true;
    }
}
