/*
 * Shows a floating ball over other apps for one Activity, and swaps it for a centred panel view
 * when tapped. getInstance keeps one shared manager and rebuilds it when a different Activity
 * asks, hiding the previous one first. show() builds the ball lazily after a permission check. The
 * ball's click listener hides the ball, creates the panel once and adds it to the WindowManager.
 * The panel's two buttons remove it again and bring the ball back, with the left one also opening
 * MainActivity.
 */
package com.taotao.voicechange.core.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.FloatBallUtil;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ViewUtil;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.utils.FloatPermissionHelper;

public class FloatManager {
    /**
     * Compared by identity in getInstance to decide whether the shared manager can be reused.
     */
    private Activity mContext;
    private static volatile FloatManager sMgr;
    private FloatBallManager mFloatBallManager;
    /**
     * Created on the first ball click and reused afterwards, along with its layout params, so
     * later clicks only re-add the same view.
     */
    private FloatView mFloatView;
    private WindowManager.LayoutParams mFloatViewLayoutParams;
    private WindowManager mWindowManager;

    private int mScreenWidth;
    private int mScreenHeight;
    private FloatManager(Activity context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        computeScreenSize();
    }

    /**
     * Screen size is read in the constructor, for the Activity the manager belongs to; a rotation
     * makes a new Activity and so a new manager. Call again if the size changes otherwise, since
     * the panel position is computed from these fields.
     */
    public void computeScreenSize() {
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    /**
     * Double-checked locking on the volatile field. The manager belongs to one Activity: another
     * Activity gets a new manager, and the old one's ball and panel are taken down.
     */
    public static FloatManager getInstance(Activity context) {
        if (sMgr == null || sMgr.mContext != context) {
            synchronized (FloatManager.class ) {
                if (sMgr == null || sMgr.mContext != context) {
                    if (sMgr != null) {
                        sMgr.hide();
                    }
                    sMgr = new FloatManager(context);
                }
            }
        }
        return sMgr;
    }

    public void show() {
        // Checked on every call, so nothing is built or shown until the permission is granted.
        if (!FloatPermissionHelper.hasFloatPermission(mContext)) {
            LogUtil.d("do not have float permission");
            return;
        }
        // Built only once per manager; later calls skip straight to showing the existing ball.
        if (mFloatBallManager == null) {
            LogUtil.d("init FloatBallManager");
            int floatBallSize = DensityUtil.dip2px(mContext, 45);
            Drawable floatDrawable = BackGroudSeletor.getdrawble("ic_launcher", mContext);
            // A 45dp ball docked at the right edge, vertically centred, and set to tuck half off
            // screen later.
            FloatBallCfg floatBallCfg = new FloatBallCfg(floatBallSize, floatDrawable, FloatBallCfg.Gravity.RIGHT_CENTER);
            floatBallCfg.setHideHalfLater(true);
            int menuWidth = DensityUtil.dip2px(mContext, 180);
            int menuHeight = DensityUtil.dip2px(mContext, 40);

            FloatMenuCfg floatMenuCfg = new FloatMenuCfg(menuWidth, menuHeight);
            mFloatBallManager = new FloatBallManager(mContext, floatBallCfg, floatMenuCfg);
            mFloatBallManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                    // The ball is hidden while the panel is up, and brought back by the panel's
                    // buttons.
                    mFloatBallManager.hide();
                    if (mFloatView == null) {
                        mFloatView = new FloatView(mContext);
                        mFloatViewLayoutParams = FloatBallUtil.getLayoutParams(mContext);
                        // Centres a 180dp by 250dp box: on a 1080x1920 screen at density 3 that is
                        // 540x750 px, so x = (1080-540)/2 = 270 and y = (1920-750)/2 = 585.
                        mFloatViewLayoutParams.x = (mScreenWidth - ViewUtil.dip2px(mContext ,180))/2;
                        mFloatViewLayoutParams.y = (mScreenHeight - ViewUtil.dip2px(mContext ,250))/2;
                        LogUtil.d("mFloatViewLayoutParams x " + mFloatViewLayoutParams.x + " y "+ mFloatViewLayoutParams.y + " width "
                                + mFloatViewLayoutParams.width);
                        mFloatView.setLayoutParams(mFloatViewLayoutParams);
                        mFloatView.setClickEventListener(new FloatView.IClickEventListener() {
                            @Override
                            public void onLeftClick(){
                                // Removes the panel, then show() re-shows the existing ball (the
                                // manager is already built), then MainActivity is started.
                                mWindowManager.removeView(mFloatView);
                                show();
                                MainActivity.startFromFloat(mContext);
                            }

                            @Override
                            public void onRightClick() {
                                // Removes the panel and restores the ball; a failure to show it is
                                // only logged.
                                mWindowManager.removeView(mFloatView);
                                try {
                                    mFloatBallManager.show();
                                } catch (Exception e) {
                                    LogUtil.e(e);
                                }
                            }
                        });
                    }
                    // Runs on every click, including the first, adding the same view with the
                    // stored params.
                    mWindowManager.addView(mFloatView, mFloatViewLayoutParams);
                }
            });
        }
        // Errors from the ball library are logged rather than thrown to the caller.
        try {
            mFloatBallManager.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Nothing was ever shown if the ball manager was never built.
     */
    public void hide() {
        if (mFloatBallManager == null) {
            return;
        }
        try {
            mFloatBallManager.hide();
        } catch (Exception e) {
            LogUtil.e(e);
        }

        // Runs even when the panel is not attached or was never created; removeView then fails,
        // and the catch logs the error so hide() still completes.
        try {
            mWindowManager.removeView(mFloatView);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

}
