/*
 * Gates a GDT ad request: it returns true only for a non-empty position id once GDTAdUtils reports
 * initialised, and otherwise calls onLoadFail on any non-null listener and returns false.
 */
package com.taotao.ads.gdt.utils;

import android.text.TextUtils;

import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.gdt.api.GDTAdUtils;

public class GDTParamsChecker {

    public static boolean check(String posId, IBaseListener listener) {
        if (!TextUtils.isEmpty(posId) && GDTAdUtils.isInit()) {
            return true;
        }
        if (listener != null) listener.onLoadFail();
        return false;
    }
}
