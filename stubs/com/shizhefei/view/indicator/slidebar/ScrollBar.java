/*
 * Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry here):
 * a row of tabs over an androidx ViewPager, with the members the app calls.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/**
 * What marks the selected tab.
 */
public interface ScrollBar {
    void draw(Canvas canvas, int left, int right, int bottom);
}
