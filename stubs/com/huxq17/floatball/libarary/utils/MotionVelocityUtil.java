/*
 * Stand-in for FloatBall (com.huxq17.floatball, not served by any registry here): a ball view in the
 * activity's window that can be shown, hidden and tapped, with the members the app calls.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * The speed of a drag, in px per second.
 */
public class MotionVelocityUtil {
    private final int mMaxVelocity;
    private VelocityTracker mTracker;

    public MotionVelocityUtil(Context context) {
        mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public void acquireVelocityTracker(MotionEvent event) {
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
    }

    public void computeCurrentVelocity() {
        mTracker.computeCurrentVelocity(1000, mMaxVelocity);
    }

    public float getXVelocity() {
        return mTracker.getXVelocity();
    }

    public float getYVelocity() {
        return mTracker.getYVelocity();
    }

    public void releaseVelocityTracker() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }
}
