/*
 * Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry here):
 * a row of tabs over an androidx ViewPager, with the members the app calls.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs that share the width equally.
 */
public class FixedIndicatorView extends TabsLayout {

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
