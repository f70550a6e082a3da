/*
 * Combines a BannerViewPager and a PageDotView, inflated from one layout, into one auto-scrolling
 * banner. setAdapter hands the adapter to the pager, makes one dot per item and binds the dots to
 * the pager. setData replaces the adapter's items and rebuilds the dots. mAdapter is set only in
 * setAdapter, so setData must come after it.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taotao.core.R;

import java.util.List;

/**
 * 描述：自动轮播的view
 */
public class AutoBannerView<T>  extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private BannerPagerAdapter<T> mAdapter;
    private BannerViewPager bannerViewPager;
    private PageDotView dotView;
    public AutoBannerView(Context context) {
        super(context);
        init(context);
    }

    public AutoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this as the root adds the layout's views as children of this banner.
        rootView = inflater.inflate(R.layout.bm_layout_auto_banner_view, this);
        bannerViewPager = rootView.findViewById(R.id.bannerViewPager);
        dotView = rootView.findViewById(R.id.dotView);
    }

    public void setAdapter(BannerPagerAdapter<T> adapter) {
        mAdapter = adapter;
        // The pager's setAdapter itself starts auto scrolling, which is why the single-item check
        // below stops it again.
        bannerViewPager.setAdapter(adapter);
        // The dot count is this adapter's item count.
        dotView.setDotSize(adapter.DATA_SIZE);
        // Binding marks the dot for the pager's current page and, on the first bind, tracks page
        // changes.
        bannerViewPager.bindDotView(dotView);
        if (adapter.DATA_SIZE == 1) {
            stopAutoScroll();
        }
    }

    public void setData(List<T> items){
        mAdapter.setData(items);
        dotView.setDotSize(mAdapter.DATA_SIZE);
        bannerViewPager.bindDotView(dotView);
        // A single item stands still; more items scroll again, also after a single one.
        if (mAdapter.DATA_SIZE == 1) {
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    public void startAutoScroll() {
        bannerViewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        bannerViewPager.stopAutoScroll();
    }
}
