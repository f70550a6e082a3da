/*
 * Wraps a tab adapter and a FragmentStatePagerAdapter behind one IndicatorPagerAdapter, so a
 * subclass supplies the count, tab views and page fragments just once. Both inner adapters read
 * the same getCount, which keeps tabs and pages in step. notifyDataSetChanged refreshes both of
 * them.
 */
package com.taotao.voicechange.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * Tabs and pages from one source: a tab view and a child fragment per position. Pages out of the
 * ViewPager's reach are destroyed and made again when they come back.
 */
public abstract class IndicatorChildFragmentPagerAdapter implements IndicatorViewPager.IndicatorPagerAdapter {
    private final FragmentStatePagerAdapter mPagerAdapter;
    /**
     * Tab views are asked of the subclass, which may reuse convertView.
     */
    private final Indicator.IndicatorAdapter mIndicatorAdapter = new Indicator.IndicatorAdapter() {
        @Override
        public int getCount() {
            return IndicatorChildFragmentPagerAdapter.this.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getViewForTab(position, convertView, parent);
        }
    };

    public IndicatorChildFragmentPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the current page's fragment is resumed; the others stop at
        // started, so work done on resume runs only for the visible page.
        mPagerAdapter = new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called when a page needs a new fragment; the pager adapter applies that page's
                // saved state, if any, to whatever is returned.
                return getFragmentForPage(position);
            }

            @Override
            public int getCount() {
                return IndicatorChildFragmentPagerAdapter.this.getCount();
            }
        };
    }

    /**
     * Read by both inner adapters, so one number governs both tabs and pages.
     */
    public abstract int getCount();

    public abstract View getViewForTab(int position, View convertView, ViewGroup container);

    public abstract Fragment getFragmentForPage(int position);

    @Override
    public PagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    @Override
    public Indicator.IndicatorAdapter getIndicatorAdapter() {
        return mIndicatorAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        mPagerAdapter.notifyDataSetChanged();
        // Both adapters are told, so tabs and pages change together after the count changes.
        mIndicatorAdapter.notifyDataSetChanged();
    }
}
