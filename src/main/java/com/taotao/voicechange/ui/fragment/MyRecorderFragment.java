/*
 * Shows the user's recordings in an expandable list with an empty-state view. The adapter is
 * created with the view, and its data is refreshed on every resume, so recordings made elsewhere
 * appear on return. A pause stops recording playback through RecorderVoicePlayManager.
 */
package com.taotao.voicechange.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.taotao.voicechange.R;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.ui.adapter.MyRecorderAdapter;

public class MyRecorderFragment extends Fragment {
    private View ll_empty_view;
    private ExpandableListView mListViewContent;
    private MyRecorderAdapter mMyRecorderAdapter;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_recorder, container, false);
        initView();
        return mRootView;
    }

    public void initView() {
        mListViewContent = mRootView.findViewById(R.id.lv_content);
        ll_empty_view = mRootView.findViewById(R.id.ll_empty_view);
        mListViewContent.setEmptyView(ll_empty_view);
        mMyRecorderAdapter = new MyRecorderAdapter(getActivity(), mListViewContent);
        mListViewContent.setAdapter(mMyRecorderAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onCreateView, hence the null check.
        if (mMyRecorderAdapter!=null){
            mMyRecorderAdapter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback so a recording does not keep playing once the fragment leaves the
        // foreground.
        RecorderVoicePlayManager.getInstance().stop();
    }

}
