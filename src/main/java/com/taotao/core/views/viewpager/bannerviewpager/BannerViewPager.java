/*
 * A ViewPager that advances one page every three seconds through a task run by ScheduleManager,
 * posting each step through a Handler. Touches pause scrolling on down and resume it on up or
 * cancel. setAdapter starts at a position near the middle of the huge page range that is a
 * multiple of the item count, so the first item shows and the user can also swipe backwards. A
 * bound PageDotView follows page changes. Leaving the window stops the task, and returning
 * restarts it if it was running.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taotao.core.schedule.CommonTask;
import com.taotao.core.schedule.ScheduleManager;

public class BannerViewPager extends ViewPager {
    private PageDotView mDotView;
    private int dataSize;
    /**
     * Created with the constructing thread's looper, so posted steps run on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Used both as the delay before the first step and as the period, in milliseconds.
     */
    private static final int TIME = 3 * 1000;
    // 是否可以滚滚动
    private boolean isScrollEnabled = true;

    /**
     * The current scheduled task. startAutoScroll replaces it only when it is not running.
     */
    private CommonTask task;
    // Whether auto scrolling was on when the view left the window, so it starts again on return.
    private boolean mScrollOnAttach;

    public BannerViewPager(Context context) {
        super(context);
        init();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Example: Integer.MAX_VALUE / 2 is 1073741823. With 3 items it checks 1073741822 (remainder
     * 2), 1073741821 (remainder 1) and 1073741820 (remainder 0), which is selected. Among dataSize
     * consecutive numbers one is a multiple, so the loop always finds one. With 0 items it does
     * nothing.
     */
    public void initPosition() {
        int firstPosition = Integer.MAX_VALUE / 2;
        // 从中间位置往前找第一个能被数据大小整除的位置
        for (int i = 0; i < dataSize; i++) {
            firstPosition--;
            if (firstPosition % dataSize == 0) {
                setCurrentItem(firstPosition);
                return;
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type counts as zero items, so no start position is set.
        dataSize = adapter instanceof BannerPagerAdapter ? ((BannerPagerAdapter<?>) adapter).DATA_SIZE : 0;
        initPosition();
        //设置自动轮播
        startAutoScroll();
    }

    public void bindDotView(PageDotView dotView) {
        boolean bound = mDotView != null;
        this.mDotView = dotView;
        // Dot index is the page position modulo the dot count; with no dots none is selected.
        if (mDotView.dotSize > 0) {
            mDotView.updatePosition(getCurrentItem() % mDotView.dotSize);
        }
        // The listener is added on the first call only. It reads the mDotView field, so it updates
        // the latest dot view.
        if (bound) {
            return;
        }
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(mDotView != null){
                    // Example: page 1073741821 with 3 dots selects dot 1073741821 % 3 = 1.
                    mDotView.updatePosition(position % mDotView.dotSize);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        //有任务且在执行中，那么就什么都不做
        if(task != null && task.isRunning()){
            return;
        }
        // A new task each start, since the guard above returned if the old one was still running.
        task = new CommonTask() {
            @Override
            protected void doTask() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Moves forward one page. With Integer.MAX_VALUE pages the end is out of
                        // practical reach.
                        setCurrentItem(getCurrentItem() + 1);
                    }
                });
            }
        };
        // First step after TIME ms, then every TIME ms.
        ScheduleManager.getInst().startSchedule(task, TIME, TIME);
    }

    /**
     * 暂停自动滚动 *
     */
    public void stopAutoScroll() {
        ScheduleManager.getInst().stopSchedule(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // False on the first attach, so scrolling starts there only through setAdapter or an
        // explicit call.
        if (mScrollOnAttach) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The scheduled task would otherwise keep running, and keep this view, after it is gone.
        mScrollOnAttach = task != null && task.isRunning();
        stopAutoScroll();
    }

    /**
     * 设置是否可以滚动
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs before the isScrollEnabled check, so lifting a finger restarts scrolling
                // even when dragging is off.
                startAutoScroll();
                break;
        }
        if (!isScrollEnabled)
            return false;
        // Returns whatever the ViewPager's own handling returns.
        if (super.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Interception sees ACTION_DOWN before the page's ImageView does, so the pause
                // also covers touches that start on a page.
                stopAutoScroll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        if (!isScrollEnabled)
            return false;
        // When scrolling is off, false is returned above, so children get every event and the
        // pager never starts a drag.
        if (super.onInterceptTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }
}
