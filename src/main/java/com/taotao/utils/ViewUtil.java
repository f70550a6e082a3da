package com.taotao.utils;

import android.content.Context;

/**
 * The utils library's ViewUtil: the core one, plus dp2px, the other name its callers use for dip2px.
 */
public class ViewUtil extends com.taotao.core.utils.ViewUtil {

    /**
     * Same rounding as dip2px; it is a second name for callers.
     */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
