/*
 * Stand-in for FloatBall (com.huxq17.floatball, not served by any registry here): a ball view in the
 * activity's window that can be shown, hidden and tapped, with the members the app calls.
 */
package com.huxq17.floatball.libarary.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {
    public final int mSize;
    public final Drawable mIcon;
    public boolean mHideHalfLater;

    /**
     * Where the ball sits; the right edge, centred, is the only place offered.
     */
    public enum Gravity {
        RIGHT_CENTER
    }

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
    }

    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }
}
