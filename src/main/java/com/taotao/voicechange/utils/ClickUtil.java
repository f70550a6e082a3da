package com.taotao.voicechange.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.taotao.utils.ViewUtil;

public class ClickUtil {
    private static final long FAST_CLICK_TIME = 500;
    private static final int DEFAULT_EXPAND_DP = 10;
    /**
     * Shared by every caller, so a click anywhere within 500 ms of the last accepted one counts as
     * fast.
     */
    private static long sLastClickTime;

    /**
     * True when this click comes within FAST_CLICK_TIME ms of the last one that was let through.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move the time, so accepted clicks are always at least 500 ms
        // apart.
        if (now - sLastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void expandTouchArea(View view) {
        expandTouchArea(view, ViewUtil.dip2px(view.getContext(), DEFAULT_EXPAND_DP));
    }

    /**
     * Lets the view take touches up to size px around it, through its parent.
     */
    public static void expandTouchArea(final View view, final int size) {
        // The view must already sit in a parent View. A parent holds one delegate, so expanding a
        // second child replaces the first.
        final View parent = (View) view.getParent();
        // Posted so the hit rect is read after layout.
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            // A negative inset grows the rect by size on every side.
            rect.inset(-size, -size);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
