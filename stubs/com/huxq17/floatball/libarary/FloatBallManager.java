/*
 * Stand-in for FloatBall (com.huxq17.floatball, not served by any registry here): a ball view in the
 * activity's window that can be shown, hidden and tapped, with the members the app calls.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;

/**
 * The FloatBall library's ball can be dragged and opens its own menu. This stub ignores the
 * FloatMenuCfg and keeps the ball at the right edge, vertically centred. If asked, it slides the
 * ball half out after HIDE_HALF_DELAY. A tap only pulls the ball fully back in and calls the
 * listener.
 */
public class FloatBallManager {
    /** After this long on screen a ball set to hide half slides half out of the edge. */
    public static final long HIDE_HALF_DELAY = 3000;
    private final WindowManager mWindowManager;
    private final ImageView mBall;
    private final WindowManager.LayoutParams mParams;
    private final FloatBallCfg mBallCfg;
    private final int mScreenWidth;
    private OnFloatBallClickListener mListener;
    private boolean mShowing;

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mBallCfg = ballCfg;
        mWindowManager = activity.getWindowManager();
        Point screen = new Point();
        mWindowManager.getDefaultDisplay().getSize(screen);
        mScreenWidth = screen.x;
        mBall = new ImageView(activity);
        if (ballCfg.mIcon != null) {
            mBall.setImageDrawable(ballCfg.mIcon);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF6A4CFF);
            mBall.setBackground(circle);
        }
        mParams = FloatBallUtil.getLayoutParams(activity);
        mBall.setOnClickListener(v -> {
            mParams.x = mScreenWidth - mBallCfg.mSize;
            if (mShowing) {
                mWindowManager.updateViewLayout(mBall, mParams);
            }
            if (mListener != null) {
                mListener.onFloatBallClick();
            }
        });
        mParams.width = ballCfg.mSize;
        mParams.height = ballCfg.mSize;
        mParams.x = mScreenWidth - ballCfg.mSize;
        mParams.y = (screen.y - ballCfg.mSize) / 2;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        mParams.x = mScreenWidth - mBallCfg.mSize;
        mWindowManager.addView(mBall, mParams);
        mShowing = true;
        if (mBallCfg.mHideHalfLater) {
            mBall.postDelayed(() -> {
                if (mShowing) {
                    mParams.x = mScreenWidth - mBallCfg.mSize / 2;
                    mWindowManager.updateViewLayout(mBall, mParams);
                }
            }, HIDE_HALF_DELAY);
        }
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        mWindowManager.removeView(mBall);
    }
}
