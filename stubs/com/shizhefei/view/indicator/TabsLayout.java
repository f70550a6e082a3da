/*
 * Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry here):
 * a row of tabs over an androidx ViewPager, with the members the app calls.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * The tabs of an indicator in a row, the selected one underlined by the scroll bar.
 */
class TabsLayout extends LinearLayout implements Indicator {
    private final boolean mFill;
    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mSelectedListener;
    private OnTransitionListener mTransitionListener;
    private ScrollBar mScrollBar;
    private int mCurrent;

    TabsLayout(Context context, AttributeSet attrs, boolean fill) {
        super(context, attrs);
        mFill = fill;
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mAdapter = adapter;
        adapter.registerObserver(this::bind);
        bind();
    }

    private void bind() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tab = mAdapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(v -> select(position));
            LayoutParams params = mFill ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
        }
        mCurrent = Math.min(mCurrent, Math.max(0, getChildCount() - 1));
        refresh();
    }

    private void select(int position) {
        int pre = mCurrent;
        setCurrentItem(position);
        if (mSelectedListener != null) {
            mSelectedListener.onItemSelected(getChildAt(position), position, pre);
        }
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrent = item;
        refresh();
    }

    @Override
    public int getCurrentItem() {
        return mCurrent;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTransitionListener = listener;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mCurrent);
            if (mTransitionListener != null) {
                // Only 1 or 0 is ever passed, so tab colours and sizes switch at once when the
                // selection changes; the library's indicator also passes the fractions in between
                // while the pager is dragged.
                mTransitionListener.onTransition(getChildAt(i), i, i == mCurrent ? 1 : 0);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(mCurrent);
        if (mScrollBar != null && tab != null) {
            // The bar jumps straight to the selected tab, whereas the library's bar slides along
            // with the pager's scroll.
            mScrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
