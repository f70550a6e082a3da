/*
 * Shows one online album: its name in the toolbar, its author, and an expandable list of its
 * items. The album arrives as a Parcelable extra put there by start. onCreate asks
 * OnLineDataManager for the album's items and fills the list with an adapter once they arrive. The
 * adapter reports its own loading through onLoadStart and onLoadFinish, which show and hide one
 * shared progress dialog. Leaving the screen stops the shared player.
 */
package com.taotao.voicechange.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taotao.core.base.BaseActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.core.changevoice.bean.AlbumItem;
import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.ui.adapter.OnLineAlbumItemVoicePackageAdapter;

import java.util.List;

/**
 * An online album: its sounds, each downloaded on first play, with favourite, share and send.
 */
public class OnLineVoicePackageActivity extends BaseActivity implements OnLineAlbumItemVoicePackageAdapter.ILoadingListener {
    private static final String EXTRA_ALBUM = "album";
    private AlbumGroup mAlbumGroup;
    private ExpandableListView mListView;
    private TextView mEmptyView;
    private ProgressDialog mLoadingDialog;

    public static void start(Context context, AlbumGroup albumGroup) {
        Intent intent = new Intent(context, OnLineVoicePackageActivity.class);
        intent.putExtra(EXTRA_ALBUM, albumGroup);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_voice_package);
        // Read and used without a check, so the activity relies on being opened through start.
        mAlbumGroup = getIntent().getParcelableExtra(EXTRA_ALBUM);
        showToolbar(mAlbumGroup.getName(), "#FFFFFF", R.drawable.icon_btn_back);
        ((TextView) findViewById(R.id.tv_author)).setText(mAlbumGroup.getAuthor());
        mListView = findViewById(R.id.lv_content);
        mEmptyView = findViewById(R.id.tv_empty);
        // Until an adapter is set the list is empty, so the empty view shows the loading text; on
        // failure the same view carries the error text.
        mListView.setEmptyView(mEmptyView);
        mEmptyView.setText(R.string.loading);
        OnLineDataManager.getInstance(this).checkRequestAlbumGroupDetail(this, mAlbumGroup,
                new OnLineDataManager.IOnRequestAlbumGroupDetailListener() {
                    @Override
                    public void onSuccess(List<AlbumItem> albumItems) {
                        // The activity is passed in as the adapter's loading listener.
                        mListView.setAdapter(new OnLineAlbumItemVoicePackageAdapter(mContext, mAlbumGroup, albumItems,
                                mListView, OnLineVoicePackageActivity.this));
                    }

                    @Override
                    public void onFail() {
                        mEmptyView.setText(R.string.album_load_fail);
                    }
                });
    }

    @Override
    public void onLoadStart() {
        // The dialog is made on the first load and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading));
        }
        mLoadingDialog.show();
    }

    @Override
    public void onLoadFinish() {
        // Does nothing when no load has started yet, since the dialog is made lazily.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops whatever the shared player is playing, so the sound doesn't go on after this
        // screen is left or covered.
        RecorderVoicePlayManager.getInstance().stop();
    }
}
