/*
 * Backs a ViewPager with endless paging: it reports Integer.MAX_VALUE pages and maps each page
 * position to an item by position modulo the item count. Each page is a new ImageView. A subclass
 * supplies the image URL for an item, loads the image into the view and handles clicks. Items are
 * copied into the adapter's own list by the constructor and by setData. Returning POSITION_NONE
 * makes the pager rebuild all pages after setData.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taotao.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    private final Context mContext;
    /**
     * The adapter's own list; addAll fills it, so later changes to the caller's list do not show
     * until setData.
     */
    private List<T> mDatas = new ArrayList<>();
    /**
     * This adapter's item count, set by the constructor and setData.
     */
    public int DATA_SIZE;   //实际大小

    public BannerPagerAdapter(Context ctx, List<T> datas) {
        mContext = ctx;
        mDatas.clear();
        // datas must not be null, since ArrayList.addAll throws on a null collection.
        mDatas.addAll(datas);
        DATA_SIZE = mDatas.size();
    }

    @Override
    public int getCount() {
        // Paging is effectively endless. The real item comes from position modulo DATA_SIZE. With
        // no items there is no page.
        return DATA_SIZE == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setData(List<T> items){
        mDatas.clear();
        mDatas.addAll(items);
        DATA_SIZE = mDatas.size();
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 3 items, page 7 shows item 7 % 3 = 1. With no items getCount is 0, so this
        // is not reached with a zero divisor.
        final int dataPos = Math.abs(position % DATA_SIZE);
        final ImageView imageView = new ImageView(mContext);
        String uri = getImageUrl(mDatas.get(dataPos));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click gets the item and the raw pager position, not dataPos.
                BannerPagerAdapter.this.onClick(mDatas.get(dataPos), imageView, position);
            }
        });
        LogUtil.d("正在生成第几页：" + position + ",正在调用mData的位置：" + dataPos);
        loadImage(imageView, uri);
        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    public abstract void loadImage(ImageView imageView, String uri);
    public abstract String getImageUrl(T data);

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        LogUtil.d("正在销毁第几页：" + position);
        // The object is the ImageView returned by instantiateItem, so it can be removed directly.
        container.removeView((View) view);
    }

    public abstract void onClick(T data, final View view, int pos);

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so pages show the new items after setData.
        return POSITION_NONE;
    }
}
