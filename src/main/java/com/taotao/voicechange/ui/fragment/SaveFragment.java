/*
 * Hosts a two-tab pager under a tab indicator, with MyRecorderFragment on page 0 and
 * DetailVoicePackageFragment on page 1, plus an optional banner ad. The root view is inflated only
 * once and is reused on later onCreateView calls. initViews runs on every call, so each call
 * builds a new IndicatorViewPager and adapter over the same views. go2Page lets callers switch
 * tabs once that pager exists.
 */
package com.taotao.voicechange.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.login.http.utils.LoginUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.taotao.ads.common.api.AdApi;
import com.taotao.utils.ViewUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;
import com.taotao.voicechange.ui.widget.IndicatorChildFragmentPagerAdapter;

public class SaveFragment extends Fragment {
    private ViewPager mViewPager;

    private View mRootView;
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;

    /**
     * The number of tabs; it sets the adapter's count, the offscreen limit and the range go2Page
     * accepts.
     */
    public static final int PAGE_COUNT=2;

    /**
     * Jumps to a tab without animation. An index outside 0..PAGE_COUNT-1, or a call made before
     * onCreateView has built the pager, is ignored.
     */
    public void go2Page(int index){
        if(index>=0&&index<PAGE_COUNT&&mIndicatorViewPager!=null){
            mIndicatorViewPager.setCurrentItem(index,false);
        }

    }

    FrameLayout fl_banner_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root view means the banner container found here stays the same view across
        // later onCreateView calls.
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.fragment_save,container,false);
            fl_banner_container = mRootView.findViewById(R.id.fl_banner_container);
        }
        initViews();
        // Uses the same banner rule and size as the online list: ads enabled and no VIP user, with
        // a height of width*90/600 converted to dip.
        if (AppManager.getInstance().isAdOpen(getContext())){
            if(LoginUtil.getUser()==null||!LoginUtil.getUser().isVip()){
                int screenWidth= ViewUtil.getScreenWidth(getContext());
                AdApi adApi= new AdApi();
                adApi.initBannerAd(getActivity(),fl_banner_container, "YOUR_BANNER_APP_ID_2", "YOUR_BANNER_POS_ID_2", ViewUtil.px2dip(getContext(),screenWidth), ViewUtil.px2dip(getContext(),screenWidth*90f/600f));
            }

        }
        return mRootView;
    }

    private void initViews() {
        mIndicatorView=mRootView.findViewById(R.id.fragment_tab_main_indicator);
        mViewPager=mRootView.findViewById(R.id.fragment_tab_main_viewPager);

        // Selected tabs use the accent color and the select size, unselected tabs white and the
        // normal size; both sizes are converted from the dimension resources' pixels to dip.
        int selectColor = getResources().getColor(R.color.colorAccent);
        int unSelectColor = getResources().getColor(R.color.white);
        mIndicatorView.setScrollBar(new ColorBar(getContext(),getResources().getColor(R.color.colorAccent), 3));
        mIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(ViewUtil.px2dip(getContext(), getResources().getDimension(R.dimen.sub_title_select_size)), ViewUtil.px2dip(getContext(), getResources().getDimension(R.dimen.sub_title_normal_size))));

        Indicator.OnTransitionListener onTransitionListener = new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float selectPercent) {

            }
        };


        mIndicatorViewPager=new IndicatorViewPager(mIndicatorView,mViewPager);
        // An offscreen limit of PAGE_COUNT keeps both child pages alive while the user switches
        // tabs.
        mIndicatorViewPager.setPageOffscreenLimit(PAGE_COUNT);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        mIndicatorViewPager.setAdapter(new IndicatorChildFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public View getViewForTab(int position, View view, ViewGroup container) {
                if(view==null){
                    view=LayoutInflater.from(getContext()).inflate(R.layout.tab_top,container,false);
                }
                // The tab_top layout's root is cast straight to TextView, so that layout must be a
                // TextView, or this cast throws.
                TextView textView = (TextView) view;
                switch (position) {
                    case 0:
                        textView.setText("我的录音");
                        break;
                    case 1:
                        textView.setText("收藏夹");
                        break;
                }
                return view;
            }

            @Override
            public Fragment getFragmentForPage(int position) {

                switch (position) {
                    case 0:
                        return new MyRecorderFragment();
                    case 1:
                        return new DetailVoicePackageFragment();
                }
                return null;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

            }
        });
    }


}
