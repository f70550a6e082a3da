/*
 * Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry here):
 * a row of tabs over an androidx ViewPager, with the members the app calls.
 */
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Gives a text tab the selected colour and size, the others the unselected ones (sizes in dp).
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int mSelectColor;
    private int mUnSelectColor;
    private float mSelectSize;
    private float mUnSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        mSelectSize = selectSize;
        mUnSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView text = (TextView) view;
        // Switches at half way, where the library blends colour and size by the percent.
        boolean selected = selectPercent >= 0.5f;
        text.setTextColor(selected ? mSelectColor : mUnSelectColor);
        if (mSelectSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? mSelectSize : mUnSelectSize);
        }
    }
}
