package com.taotao.voicechange.utils;

import android.content.Context;

public class StatusBarUtils {

    /**
     * The status bar's height in px, as the system gives it.
     */
    public static int getStatusBarHeightExactly(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimen is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
