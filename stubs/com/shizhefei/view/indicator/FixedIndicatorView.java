/*
 * Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry here):
 * a row of tabs over an androidx ViewPager, with the members the app calls.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Tabs that share the width equally.
 */
public class FixedIndicatorView extends FrameLayout implements Indicator {
    private final TabsLayout mTabs;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new TabsLayout(context, true);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mTabs.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mTabs.setOnItemSelectListener(listener);
    }

    @Override
    public void setCurrentItem(int item) {
        mTabs.setCurrentItem(item);
    }

    @Override
    public int getCurrentItem() {
        return mTabs.getCurrentItem();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mTabs.setScrollBar(scrollBar);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTabs.setOnTransitionListener(listener);
    }
}
