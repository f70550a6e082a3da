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
        rootView = inflater.inflate(R.layout.bm_layout_auto_banner_view, this);
        bannerViewPager = rootView.findViewById(R.id.bannerViewPager);
        dotView = rootView.findViewById(R.id.dotView);
    }

    public void setAdapter(BannerPagerAdapter<T> adapter) {
        mAdapter = adapter;
        bannerViewPager.setAdapter(adapter);
        // DATA_SIZE is static, so it holds the size from the adapter most recently constructed or
        // given data. It is read after the adapter is set so the dot count matches.
        dotView.setDotSize((int) BannerPagerAdapter.DATA_SIZE);
        bannerViewPager.bindDotView(dotView);
        // setAdapter on the pager has already started auto scrolling, so a single item has to stop
        // it here.
        if (BannerPagerAdapter.DATA_SIZE == 1) {
            stopAutoScroll();
        }
    }

    /**
     * setAdapter must come first, since this goes through mAdapter.
     */
    public void setData(List<T> items){
        mAdapter.setData(items);
        dotView.setDotSize((int) BannerPagerAdapter.DATA_SIZE);
        bannerViewPager.bindDotView(dotView);
        if (BannerPagerAdapter.DATA_SIZE == 1) {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        bannerViewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        bannerViewPager.stopAutoScroll();
    }
}
