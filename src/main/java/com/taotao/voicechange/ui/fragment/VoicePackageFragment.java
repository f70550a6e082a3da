/*
 * Voice-package categories are shown as scrollable tabs over a ViewPager, with one
 * DetailVoicePackageFragment page per category. onCreateView loads the category list from
 * VoicePackageRepository before initViews, because the adapter's callbacks read that field. The
 * indicator and the pager are linked through IndicatorViewPager. Each tab's width is computed from
 * its measured text. A banner ad is added under the same conditions as on the recording screen.
 */
package com.taotao.voicechange.ui.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.login.http.utils.LoginUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.taotao.ads.common.api.AdApi;
import com.taotao.utils.ViewUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;
import com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository;
import com.taotao.voicechange.ui.widget.IndicatorChildFragmentPagerAdapter;

import java.util.List;

public class VoicePackageFragment extends Fragment {

    /**
     * May be null; getCount then reports zero tabs, and the other adapter callbacks are not
     * reached.
     */
    private List<Category> categories;
    private View mRootView;
    private ScrollIndicatorView fragment_tab_main_indicator;
    private ViewPager mViewPager;
    private IndicatorViewPager mIndicatorViewPager;
    FrameLayout fl_banner_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_voice_package, container, false);
        fl_banner_container = mRootView.findViewById(R.id.fl_banner_container);
        // This must run before initViews, since the adapter built there reads categories.
        categories = VoicePackageRepository.getMgr(getContext()).getCategories();
        initViews();
        boolean isAdOpen = AppManager.getInstance().isAdOpen(getContext());
        // A null user counts as non-VIP, so ads on with no VIP user shows the banner.
        if (isAdOpen && !(LoginUtil.getUser() != null && LoginUtil.getUser().isVip())) {
            int width = ViewUtil.getScreenWidth(getContext());
            // The banner is screen width wide and keeps a 600:90 ratio; e.g. 720 px wide gives 108
            // px tall, and both are converted to dp.
            new AdApi().initBannerAd(getActivity(), fl_banner_container, "VOICE_PACKAGE_AD_CODE_ID", "VOICE_PACKAGE_BANNER_ID",
                    ViewUtil.px2dip(getContext(), width),
                    ViewUtil.px2dip(getContext(), width * 90f / 600f));
        }
        return mRootView;
    }

    private void initViews() {
        fragment_tab_main_indicator = mRootView.findViewById(R.id.fragment_tab_main_indicator);
        mViewPager = mRootView.findViewById(R.id.fragment_tab_main_viewPager);
        fragment_tab_main_indicator.setScrollBar(new ColorBar(getContext(), getResources().getColor(R.color.colorAccent), 3));
        // Selected tabs use the accent color and unselected tabs white; the dimension resources in
        // px are converted to dp for the size setter.
        fragment_tab_main_indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.white))
                .setSize(ViewUtil.px2dip(getContext(),getResources().getDimension(R.dimen.sub_title_select_size)),
                        ViewUtil.px2dip(getContext(),getResources().getDimension(R.dimen.sub_title_normal_size))));
        mIndicatorViewPager = new IndicatorViewPager(fragment_tab_main_indicator, mViewPager);
        // The child fragment manager nests the pages under this fragment.
        mIndicatorViewPager.setAdapter(new IndicatorChildFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // A recycled tab view is reused, and only a new one is inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.tab_top, container, false);
                }
                TextView textView = (TextView) convertView;
                textView.setText(categories.get(position).getName());
                // Example: measured text 100 px gives 130 px plus 8 dp of padding.
                textView.setWidth(((int) (getTextWidth(textView) * 1.3f)) +
                        ViewUtil.dp2px(getContext(), 8));
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Each call builds a new page fragment for the category at that position.
                return new DetailVoicePackageFragment(categories.get(position));
            }

            private int getTextWidth(TextView textView) {
                if (textView == null) {
                    return 0;
                }
                Rect bounds = new Rect();
                String text = textView.getText().toString();
                Paint paint = textView.getPaint();
                paint.getTextBounds(text, 0, text.length(), bounds);
                // left plus width equals the right edge of the text bounds, so any left offset is
                // counted in the width.
                return bounds.left + bounds.width();
            }

        });
    }
}
