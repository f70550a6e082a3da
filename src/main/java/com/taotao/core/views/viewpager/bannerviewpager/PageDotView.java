/*
 * Shows a horizontal row of dot ImageViews, one per banner item. Each dot is 8dp square with 5dp
 * margins. setDotSize clears the row and builds it again with every dot normal. updatePosition
 * gives one dot the selected drawable and all others the normal one. The drawable setters affect
 * only dots built or updated after they are called.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taotao.core.R;
import com.taotao.core.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：下方的圆点的控件
 */
public class PageDotView extends LinearLayout {
    private List<ImageView> mDotViews = new ArrayList<>();
    private Context mContext;
    public int res_dot_normal = R.drawable.bm_point_normal;
    public int res_dot_selected = R.drawable.bm_point_checked;
    /**
     * Public because BannerViewPager reads it to turn page positions into dot indexes.
     */
    public int dotSize;

    public PageDotView(Context context) {
        super(context);
        init(context);
    }

    public PageDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this.setOrientation(HORIZONTAL);
    }

    /**
     * 设置dot圆点的数量
     */
    public void setDotSize(int size) {
        this.dotSize = size;
        addDots();
    }

    /**
     * 重新添加dot进队列
     */
    private void addDots() {
        // Clearing first keeps repeated setDotSize calls from adding dots to the existing ones.
        removeAllViews();
        mDotViews.clear();
        for (int i = 0; i < dotSize; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(res_dot_normal);
            int length = ViewUtil.dip2px(mContext, 8);
            LayoutParams lp = new LayoutParams(length, length);
            int margin = ViewUtil.dip2px(mContext, 5);
            lp.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(lp);
            addView(imageView);
            mDotViews.add(imageView);
        }
    }

    /**
     * Existing dots keep their image until the next addDots or updatePosition.
     */
    public void setNormalDotDrawableRes(int resId) {
        this.res_dot_normal = resId;
    }

    public void setSelectedDotDrawableRes(int resId) {
        this.res_dot_selected = resId;
    }

    /**
     * 更新当前显示的dot圆点的位置
     */
    public void updatePosition(int position) {
        // Goes through the child views, not mDotViews. A position below 0 or past the last dot
        // leaves every dot normal.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (i == position) {
                    imageView.setImageResource(res_dot_selected);
                } else {
                    imageView.setImageResource(res_dot_normal);
                }
            }
        }
    }
}
