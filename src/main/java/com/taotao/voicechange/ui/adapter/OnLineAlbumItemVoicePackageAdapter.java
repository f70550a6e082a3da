/*
 * Feeds an ExpandableListView with one group row per AlbumItem of a single album, and each group
 * has exactly one child row that holds send buttons. Tapping a row, or its favorite, share or send
 * buttons, first asks OnLineDataManager.checkDownloadVoicePackage for the item. That wait is
 * wrapped in ILoadingListener start and finish calls. On success the code plays, collects, shares
 * or sends the file at OnLineDataManager.getAlbumPath. Playback callbacks set mCurPlayingAlbumItem
 * and refresh the list, and getGroupView uses that field to animate and color the playing row. The
 * constructor installs the group click listener on the given list view.
 */
package com.taotao.voicechange.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taotao.core.permission.PermissionUtil;
import com.taotao.core.utils.FileUtil;
import com.taotao.core.utils.ThreadUtil;
import com.taotao.core.utils.ToastUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ViewUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.core.changevoice.bean.AlbumItem;
import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.core.sender.VoiceSenderHelper;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.ui.dialog.PermissionDialog;
import com.taotao.voicechange.ui.widget.FrequencyView;
import com.taotao.voicechange.utils.ClickUtil;
import com.taotao.voicechange.utils.OpenUtils;
import com.taotao.voicechange.utils.ShareUtils;
import com.taotao.voicechange.utils.eventbus.EventUtils;

import java.io.File;
import java.util.List;

/**
 * 专辑音频适配类
 */
public class OnLineAlbumItemVoicePackageAdapter extends BaseExpandableListAdapter {
    /**
     * Backing list, one group per entry. getGroupCount treats null as empty, but getGroup,
     * getChild and both view builders index it directly.
     */
    private List<AlbumItem> mAlbumItems;

    private Context mContext;
    /**
     * The list this adapter serves. It receives the group click listener and is expanded or
     * collapsed from each row's message button.
     */
    private ExpandableListView mExpandableListView;
    /**
     * Item whose audio is playing, or null. It is set in onStart and cleared on completion, stop
     * or error.
     */
    private AlbumItem mCurPlayingAlbumItem;

    // 专辑
    private AlbumGroup mAlbumGroup;

    /**
     * Each onLoadStart below is paired with exactly one onLoadFinish, in both the success and the
     * fail callback of the package check.
     */
    private ILoadingListener mLoadListener;

    public OnLineAlbumItemVoicePackageAdapter(Context context, AlbumGroup albumGroup, List<AlbumItem> albumItems,
                                              ExpandableListView expandableListView, ILoadingListener listener) {
        mContext = context;
        mAlbumGroup = albumGroup;
        mAlbumItems = albumItems;
        mExpandableListView = expandableListView;
        mLoadListener = listener;
        // Must run after the fields above are assigned, because the click listener reads
        // mAlbumItems, mAlbumGroup and mLoadListener.
        setUpExpandListViewListener();
    }

    public void setItems(List<AlbumItem> albumItems) {
        // Only swaps the reference. Call refreshData afterwards so the list reads the new count.
        // mCurPlayingAlbumItem still points at the old instance.
        mAlbumItems = albumItems;
    }

    /**
     * 刷新界面
     */
    public void refreshData() {
        // Makes the list query getGroupCount and rebuild visible rows, which re-evaluates the
        // playing highlight and the favorite icons.
        notifyDataSetChanged();
    }

    private void setUpExpandListViewListener() {
        // Returning true consumes the tap, so a row tap plays audio instead of expanding.
        // Expansion happens only through iv_message.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group ids equal positions, so groupPosition indexes mAlbumItems directly.
                final AlbumItem albumItem = mAlbumItems.get(groupPosition);
                mLoadListener.onLoadStart();
                OnLineDataManager.getInstance(mContext).checkDownloadVoicePackage(mContext, mAlbumGroup, albumItem, new OnLineDataManager.IOnDownloadVoicePackageListener() {
                    @Override
                    public void onSuccess() {
                        mLoadListener.onLoadFinish();
                        // Playback starts only after the package check succeeds, using the same
                        // path that the send actions read.
                        RecorderVoicePlayManager.getInstance().start(OnLineDataManager.getAlbumPath(mContext, mAlbumGroup, albumItem), new RecorderVoicePlayManager.IStateListener() {
                            @Override
                            public void onStart(int duration) {
                                // The highlight is set on onStart rather than on the tap, so it
                                // appears only once playback has actually begun.
                                mCurPlayingAlbumItem = albumItem;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCompletion() {
                                mCurPlayingAlbumItem = null;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onStop() {
                                mCurPlayingAlbumItem = null;
                                notifyDataSetChanged();
                            }

                            @Override
                            public boolean onError(int errorCode) {
                                mCurPlayingAlbumItem = null;
                                notifyDataSetChanged();
                                return false;
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        // On failure nothing plays, and the current highlight is left unchanged.
                        mLoadListener.onLoadFinish();
                        ToastUtil.show("下载语音包失败，请检查网络！");
                    }
                });
                LogUtil.d("click voice package " + albumItem);
                return true;
            }
        });

        // Logs -1 for a null list so that it can be told apart from an empty one.
        LogUtil.d("voice package " + (mAlbumItems == null ? -1 : mAlbumItems.size()));
    }

    /**
     * 检查录音权限
     */
    private boolean checkAudioRecorderPermission() {
        return PermissionUtil.isPermissionGranted(mContext, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public int getGroupCount() {
        return mAlbumItems == null ? 0 : mAlbumItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every item has exactly one child, the send panel built in getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAlbumItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child data is the item's name, and getChildView does not read it.
        return mAlbumItems.get(groupPosition).getName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids shift whenever the list
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Inflates only when there is no recycled view. The holder is cached in the tag, so
            // findViewById runs once per row view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_voice_package_expand_listview_parent_item, parent, false);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.name = convertView.findViewById(R.id.tv_name);
            groupViewHolder.collection = convertView.findViewById(R.id.iv_collection);
            groupViewHolder.iv_message = convertView.findViewById(R.id.iv_message);
            groupViewHolder.fv_view = convertView.findViewById(R.id.fv_view);
            groupViewHolder.iv_share = convertView.findViewById(R.id.iv_share);

            convertView.setTag(groupViewHolder);
        } else {
            // A recycled row keeps its old listeners, so every listener below is set again on each
            // bind to capture the current albumItem.
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        /**
         * 控件扩大触摸区域
         */
        ClickUtil.expandTouchArea(groupViewHolder.collection, ViewUtil.dip2px(mContext, 9));
        // Each icon's hit area grows by 9 dp, converted to pixels by ViewUtil.dip2px.
        ClickUtil.expandTouchArea(groupViewHolder.iv_share, ViewUtil.dip2px(mContext, 9));
        ClickUtil.expandTouchArea(groupViewHolder.iv_message, ViewUtil.dip2px(mContext, 9));
        final AlbumItem albumItem = mAlbumItems.get(groupPosition);
        groupViewHolder.name.setText(albumItem.getName());

        /**
         * 展开/收起发送面板
         */
        groupViewHolder.iv_message.setOnClickListener(view -> {
            // isExpanded is the state captured when this row was bound, and the click toggles from
            // that state.
            if (isExpanded) {
                mExpandableListView.collapseGroup(groupPosition);
            } else {
                mExpandableListView.expandGroup(groupPosition);
            }
        });

        // This is a reference comparison. Only the exact AlbumItem instance handed to the player
        // is highlighted, so after setItems with new objects no row matches.
        if (mCurPlayingAlbumItem == albumItem) {
            // The playing row animates fv_view and uses colorAccent. Every other row stops the
            // animation and uses title_color, which also resets recycled rows.
            groupViewHolder.fv_view.start(100);
            groupViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            groupViewHolder.fv_view.stop();
            groupViewHolder.name.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }

        /**
         * 收藏
         */
        groupViewHolder.collection.setImageResource(GlobalRepository.getInstance(mContext).isCollected(albumItem) ?
                R.drawable.icon_collection_yes : R.drawable.icon_collection_not);
        // Removing a favorite needs no package check. Adding one runs the check and inserts only
        // on success.
        groupViewHolder.collection.setOnClickListener(view -> {
            if (GlobalRepository.getInstance(mContext).isCollected(albumItem)) {
                GlobalRepository.getInstance(mContext).deleteCollection(albumItem);
                // Removal posts 1001 and addition posts 1000, so subscribers receive different
                // codes for the two actions.
                EventUtils.post(1001);
                ToastUtil.show("取消收藏成功");
            } else {
                mLoadListener.onLoadStart();
                OnLineDataManager.getInstance(mContext).checkDownloadVoicePackage(mContext, mAlbumGroup,
                        albumItem, new OnLineDataManager.IOnDownloadVoicePackageListener() {
                            @Override
                            public void onSuccess() {
                                mLoadListener.onLoadFinish();
                                // The icon set above is not changed here. It shows the new state
                                // the next time this row is bound.
                                GlobalRepository.getInstance(mContext).insertCollection(mAlbumGroup, albumItem);
                                EventUtils.post(1000);
                                ToastUtil.show("已添加到我的收藏夹");
                            }

                            @Override
                            public void onFail() {
                                mLoadListener.onLoadFinish();
                                ToastUtil.show("添加收藏失败，请检查网络");
                            }
                        });
            }
        });

        /**
         * 分享
         */
        groupViewHolder.iv_share.setOnClickListener(view -> {
            // Sharing requires both storage permissions. Without them the code shows an
            // explanatory dialog and a toast, and starts no download.
            if (!(PermissionUtil.isPermissionGranted(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE))) {
                PermissionDialog dialog = PermissionDialog.newInstance("需要【存储权限】将音频保存到手机本地存储中，才能分享哦！\n" +
                        "现在去开启？");

                dialog.setActionListener(new PermissionDialog.IActionListener() {
                    @Override
                    public void onOk() {
                        // This only requests the permissions. Sharing does not resume on its own;
                        // the user has to tap share again.
                        PermissionUtil.requestPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog is shown with the tag "open_external_permission".
                dialog.show(mContext, "open_external_permission");
                ToastUtil.show("需要存储权限才能分享哦");
            } else {
                mLoadListener.onLoadStart();
                OnLineDataManager.getInstance(mContext).checkDownloadVoicePackage(mContext, mAlbumGroup, albumItem, new OnLineDataManager.IOnDownloadVoicePackageListener() {
                    @Override
                    public void onSuccess() {
                        mLoadListener.onLoadFinish();
                        // Directory creation, copying and the share call are handed to
                        // ThreadUtil.run instead of running inline in the callback.
                        ThreadUtil.run(() -> {
                            // Share copies go in one folder per album under
                            // ConfigEnv.getShareVoicePackagePath, named by album id, and the
                            // folder is created on demand.
                            File shareDir = new File(ConfigEnv.getShareVoicePackagePath() + File.separator + (mAlbumGroup.getAlbum_id()));
                            if (!shareDir.exists()) {
                                shareDir.mkdirs();
                            }

                            // For example, album id 12 and item name "Hello" give <share
                            // path>/12/Hello.mp3.
                            String shareVoicePath = shareDir.getAbsolutePath() + File.separator + albumItem.getName() + ".mp3";
                            LogUtil.d("dest path " + shareVoicePath);
                            // An existing file at that path is reused without copying, so an
                            // earlier file with the same name is shared as it is.
                            if (!(new File(shareVoicePath).exists())) {
                                FileUtil.copyFile(new File(OnLineDataManager.getAlbumPath(mContext, mAlbumGroup, albumItem)), new File(shareVoicePath));
                            }
                            // Shares the copy in the share folder, not the package file at
                            // getAlbumPath.
                            ShareUtils.shareAudio(mContext, shareVoicePath);
                        });
                    }

                    @Override
                    public void onFail() {
                        mLoadListener.onLoadFinish();
                        ToastUtil.show("分享失败，请检查网络");
                    }
                });
            }


        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            // The child row holds the two send targets, qq_container and weixin_container.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_voice_package_expand_listview_child_item, parent, false);
            childViewHolder.qq_container = convertView.findViewById(R.id.qq_container);
            childViewHolder.weixin_container = convertView.findViewById(R.id.weixin_container);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Each group has a single child, so the item comes from groupPosition alone and
        // childPosition is always 0.
        final AlbumItem albumItem = mAlbumItems.get(groupPosition);
        /**
         * 发送给好友
         */
        childViewHolder.qq_container.setOnClickListener(view -> {
            // The installed-app check runs before any loading starts, so a missing app triggers no
            // package check.
            if (!OpenUtils.isApplicationInstalled(mContext, VoiceSenderHelper.QQ)) {
                ToastUtil.show("您没有安装QQ客户端哦");
                return;
            }
            mLoadListener.onLoadStart();
            OnLineDataManager.getInstance(mContext).checkDownloadVoicePackage(mContext, mAlbumGroup, albumItem, new OnLineDataManager.IOnDownloadVoicePackageListener() {
                @Override
                public void onSuccess() {
                    mLoadListener.onLoadFinish();
                    // mContext is cast to Activity for the sender, so this adapter needs an
                    // Activity as its context.
                    VoiceSenderHelper.getInstance().send((Activity) mContext, OnLineDataManager.getAlbumPath(mContext, mAlbumGroup, albumItem), VoiceSenderHelper.QQ);
                }

                @Override
                public void onFail() {
                    mLoadListener.onLoadFinish();
                    ToastUtil.show("发送QQ失败，请检查网络");
                }
            });
        });

        // Same flow as the QQ button, using VoiceSenderHelper.WECHAT and its own messages.
        childViewHolder.weixin_container.setOnClickListener(view -> {
            if (!OpenUtils.isApplicationInstalled(mContext, VoiceSenderHelper.WECHAT)) {
                ToastUtil.show("您没有安装微信客户端哦");
                return;
            }
            mLoadListener.onLoadStart();
            OnLineDataManager.getInstance(mContext).checkDownloadVoicePackage(mContext, mAlbumGroup, albumItem, new OnLineDataManager.IOnDownloadVoicePackageListener() {
                @Override
                public void onSuccess() {
                    mLoadListener.onLoadFinish();
                    VoiceSenderHelper.getInstance().send((Activity) mContext, OnLineDataManager.getAlbumPath(mContext, mAlbumGroup, albumItem), VoiceSenderHelper.WECHAT);
                }

                @Override
                public void onFail() {
                    mLoadListener.onLoadFinish();
                    ToastUtil.show("发送微信失败，请检查网络");
                }
            });
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable. Taps are handled by the listeners on the two containers.
        return false;
    }

    /**
     * Cached view references for one group row, stored in the row view's tag.
     */
    static class GroupViewHolder {
        private ImageView collection;
        private TextView name;
        private ImageView iv_message;
        private FrequencyView fv_view;
        private ImageView iv_share;
    }

    static class ChildViewHolder {
        View qq_container;
        View weixin_container;
    }

    /**
     * 加载过程的回调监听
     */
    public interface ILoadingListener {
        /**
         * Called before each package check starts.
         */
        void onLoadStart();

        /**
         * Called once per check, on success or failure, before any follow-up action runs.
         */
        void onLoadFinish();
    }
}
