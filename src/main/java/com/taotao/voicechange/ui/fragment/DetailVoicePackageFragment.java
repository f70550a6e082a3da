/*
 * Shows voice packages in an expandable list, with an empty-state view when there are none. The
 * no-argument constructor lists only packages that have collected items, while the Category
 * constructor lists that category's packages. Events 1000 and 1001 reload the adapter's data. A
 * stop marks the list stale so the next resume redraws it, and a pause stops voice package
 * playback.
 */
package com.taotao.voicechange.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.taotao.utils.LogUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;
import com.taotao.voicechange.core.play.VoicePackagePlayManager;
import com.taotao.voicechange.ui.adapter.DetailVoicePackageAdapter;
import com.taotao.voicechange.utils.eventbus.EventInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailVoicePackageFragment extends Fragment {
    private Category mCategory;          //非全部Tab 才会有
    private boolean mOnlyShowHasCollection;  //只显示有收藏的语音包

    private View ll_empty_view;
    private ExpandableListView mListViewContent;
    private DetailVoicePackageAdapter mDetailVoicePackageAdapter;
    private View mRootView;
    /**
     * Set in onStop and cleared in onResume once the list has been redrawn, so a redraw happens
     * only after the fragment was stopped.
     */
    private boolean mNeedRefresh;

    public DetailVoicePackageFragment() {
        mOnlyShowHasCollection = true;
    }

    public DetailVoicePackageFragment(Category category) {
        mCategory = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_detail_voice_package, container, false);
        // The adapter is built here, before EventBus registration, so onEvent always finds it set.
        initView();
        // Registered with each view and unregistered when that view is destroyed.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    public void initView() {
        mListViewContent = mRootView.findViewById(R.id.lv_content);
        ll_empty_view = mRootView.findViewById(R.id.ll_empty_view);
        mListViewContent.setEmptyView(ll_empty_view);
        // mOnlyShowHasCollection is true only from the no-argument constructor, where mCategory
        // stays null, so the Category overload is used only when a category was given.
        if (mOnlyShowHasCollection) {
            mDetailVoicePackageAdapter = new DetailVoicePackageAdapter(mListViewContent, getActivity());
        } else {
            mDetailVoicePackageAdapter = new DetailVoicePackageAdapter(mListViewContent, getActivity(), mCategory);
        }
        mListViewContent.setAdapter(mDetailVoicePackageAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Before onCreateView the adapter is null, so a resume without a view skips the redraw.
        if (mNeedRefresh && mDetailVoicePackageAdapter != null) {
            mDetailVoicePackageAdapter.notifyDataSetChanged();
            mNeedRefresh = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("onPause");
        // Stops any voice package still playing once the fragment is no longer in front.
        VoicePackagePlayManager.getInstance(getContext()).stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        mNeedRefresh = true;
        LogUtil.d("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            case 1000:
            case 1001:
                mDetailVoicePackageAdapter.refreshData();
                break;
            default:
                break;
        }
    }
}
