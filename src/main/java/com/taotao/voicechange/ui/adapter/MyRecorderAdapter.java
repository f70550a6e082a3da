/*
 * Lists the saved voice recordings from GlobalRepository as an expandable list, with one group row
 * per recording and one child row of send targets. Tapping a group row starts playback through
 * RecorderVoicePlayManager, and its state callbacks set mCurPlayingRecorder and redraw the list so
 * the playing name is tinted. Group rows offer rename, delete, share and expand/collapse; rename
 * and delete write through the repository, call refresh() to reload the list, then post event
 * codes 1004 and 1003. The child row sends the recording file to QQ or WeChat once the
 * record-audio permission is granted and the target app is installed.
 */
package com.taotao.voicechange.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taotao.core.permission.PermissionUtil;
import com.taotao.core.utils.ThreadUtil;
import com.taotao.core.utils.ToastUtil;
import com.taotao.utils.ViewUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.core.sender.VoiceSenderHelper;
import com.taotao.voicechange.utils.ClickUtil;
import com.taotao.voicechange.utils.OpenUtils;
import com.taotao.voicechange.utils.ShareUtils;
import com.taotao.voicechange.utils.eventbus.EventUtils;

import java.io.File;
import java.util.List;

public class MyRecorderAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Reloaded as a whole from the repository in the constructor and in each refresh(). Group
     * positions index straight into it, so a position is only meaningful against the list
     * currently held.
     */
    private List<Recorder> mRecorders;
    private ExpandableListView mExpandableListView;
    /**
     * Set in onStart and cleared to null on completion, stop or error; null means no row is
     * highlighted. getGroupView compares it by reference, so only the exact object held in
     * mRecorders matches.
     */
    private Recorder mCurPlayingRecorder;

    /**
     * The constructor fetches the recordings on the calling thread before any row is drawn, and
     * installs the group click listener on the supplied view.
     */
    public MyRecorderAdapter(Context context, ExpandableListView expandableListView) {
        mContext = context;
        mRecorders = GlobalRepository.getInstance(context).queryRecorders();
        mExpandableListView = expandableListView;
        setUpExpandListViewListener();
    }

    /**
     * Called after a rename or delete so rows reflect the stored data; notifyDataSetChanged
     * rebinds every visible row.
     */
    public void refresh() {
        mRecorders = GlobalRepository.getInstance(mContext).queryRecorders();
        notifyDataSetChanged();
    }


    private void setUpExpandListViewListener() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // groupPosition indexes mRecorders directly, so the list must not have changed
                // since the row was drawn.
                final Recorder recorder = mRecorders.get(groupPosition);
                // Starts playing this recording's file; the listener below drives the highlight
                // from the player's state.
                RecorderVoicePlayManager.getInstance().start(recorder.getPath(), new
                        RecorderVoicePlayManager.IStateListener() {
                            @Override
                            public void onStart(int duration) {
                                mCurPlayingRecorder = recorder;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCompletion() {
                                mCurPlayingRecorder = null;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onStop() {
                                mCurPlayingRecorder = null;
                                notifyDataSetChanged();
                            }

                            @Override
                            public boolean onError(int errorCode) {
                                mCurPlayingRecorder = null;
                                notifyDataSetChanged();
                                return false;
                            }
                        });
                // Returning true consumes the click, so tapping a group row plays audio instead of
                // expanding it; expansion only happens through iv_message.
                return true;
            }
        });
    }

    @Override
    public int getGroupCount() {
        // A null list shows as zero groups instead of failing.
        return mRecorders == null ? 0 : mRecorders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every recording has exactly one child row, the QQ/WeChat send panel, whatever
        // childPosition is.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRecorders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the recording's expand flag rather than a child object; getChildView does not
        // use this value.
        return mRecorders.get(groupPosition).isExpand();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false because positions shift whenever
        // refresh() reloads the list.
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
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_my_recorder_expand_listview_parent_item, parent, false);
            holder = new GroupViewHolder();
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.iv_del = convertView.findViewById(R.id.iv_del);
            holder.iv_message = convertView.findViewById(R.id.iv_message);
            holder.iv_share = convertView.findViewById(R.id.iv_share);
            holder.iv_modify = convertView.findViewById(R.id.iv_modify);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Re-applied on every bind, including recycled views; 10 dp is converted to pixels for the
        // current screen density.
        ClickUtil.expandTouchArea(holder.iv_modify, ViewUtil.dip2px(mContext, 10));
        ClickUtil.expandTouchArea(holder.iv_del, ViewUtil.dip2px(mContext, 10));
        ClickUtil.expandTouchArea(holder.iv_share, ViewUtil.dip2px(mContext, 10));
        ClickUtil.expandTouchArea(holder.iv_message, ViewUtil.dip2px(mContext, 10));

        // Listeners below capture this recorder and groupPosition as final, so a recycled view
        // gets fresh listeners on each bind.
        final Recorder recorder = mRecorders.get(groupPosition);
        holder.name.setText(recorder.getName());
        holder.iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against isExpanded as passed to this bind and mirrors the new state into
                // the recording's expand flag.
                if (isExpanded) {
                    mExpandableListView.collapseGroup(groupPosition);
                    recorder.setExpand(false);
                } else {
                    mExpandableListView.expandGroup(groupPosition);
                    recorder.setExpand(true);
                }
            }
        });

        // Reference comparison: for example, after recording B's onStart, only B's row is tinted
        // with colorAccent and every other row gets title_color.
        if (mCurPlayingRecorder == recorder) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }

        holder.iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_my_recorder_name, null, false);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                final EditText editTextName = view.findViewById(R.id.et_name);
                editTextName.setText(recorder.getName());
                // Puts the cursor at the end of the current name, e.g. after the 5th character of
                // a five-character name.
                editTextName.setSelection(recorder.getName().length());
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is trimmed first, so input of only spaces counts as empty and
                        // keeps the dialog open.
                        String name = editTextName.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show("名称不能为空");
                            return;
                        }
                        // An unchanged name closes the dialog without a write. Because this check
                        // comes before isNameExist, a recording is never rejected for clashing
                        // with its own name.
                        if (TextUtils.equals(name, recorder.getName())) {
                            dialog.dismiss();
                            ToastUtil.show("名称未修改");
                            return;
                        }
                        boolean isExist = GlobalRepository.getInstance(mContext).isNameExist(name);
                        // A clash with another stored name keeps the dialog open so the user can
                        // edit the input.
                        if (isExist) {
                            ToastUtil.show("名称已经存在");
                            return;
                        }
                        // The in-memory object is renamed before it is persisted; refresh() then
                        // reloads the list from storage before event 1004 goes out.
                        recorder.setName(name);
                        GlobalRepository.getInstance(mContext).updateRecorder(recorder);
                        refresh();
                        EventUtils.post(1004);
                        ToastUtil.show("名称修改成功");
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_del_recoder, null, false);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops whatever is playing, even a different recording, before the file
                        // is removed.
                        RecorderVoicePlayManager.getInstance().stop();
                        // The audio file is removed first, then the repository entry, then the
                        // list is reloaded and event 1003 is posted.
                        File file = new File(recorder.getPath());
                        file.delete();
                        GlobalRepository.getInstance(mContext).deleteRecorder(recorder);
                        ToastUtil.show("删除成功");
                        EventUtils.post(1003);
                        refresh();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both storage permissions must be granted. If not, the permission request is made
                // and the click ends, so the user has to tap share again once it is granted.
                boolean isPermissionGranted = PermissionUtil.isPermissionGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                if (!isPermissionGranted) {
                    ToastUtil.show("需要存储权限才能分享哦");
                    PermissionUtil.requestPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                    return;
                }

                // The share call is handed to ThreadUtil.run with only the recording path.
                ThreadUtil.run(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtils.shareAudio(mContext, recorder.getPath());
                    }
                });

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_voice_package_expand_listview_child_item, parent, false);
            holder.qq_container = convertView.findViewById(R.id.qq_container);
            holder.weixin_container = convertView.findViewById(R.id.weixin_container);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The child row acts on the recording of its parent group, since each group has exactly
        // one child.
        final Recorder recorder = mRecorders.get(groupPosition);
        holder.qq_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record-audio permission is checked before the app-installed check, so a
                // missing permission is reported first.
                if (!checkAudioRecorderPermission()) {
                    ToastUtil.show("需要录音权限才能分享到QQ哦");
                    PermissionUtil.requestPermission(mContext, "android.permission.RECORD_AUDIO");
                    return;
                }

                if (!OpenUtils.isApplicationInstalled(mContext, VoiceSenderHelper.QQ)) {
                    ToastUtil.show("您没有安装QQ客户端哦");
                    return;
                }

                // mContext is cast to Activity here, so the adapter must be built with an Activity
                // context or this tap throws ClassCastException.
                VoiceSenderHelper.getInstance().send(((Activity) mContext), recorder.getPath(), VoiceSenderHelper.QQ);
            }
        });
        holder.weixin_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAudioRecorderPermission()) {
                    ToastUtil.show("需要录音权限才能分享到微信哦");
                    PermissionUtil.requestPermission(mContext, "android.permission.RECORD_AUDIO");
                    return;
                }

                if (!OpenUtils.isApplicationInstalled(mContext, VoiceSenderHelper.WECHAT)) {
                    ToastUtil.show("您没有安装微信客户端哦");
                    return;
                }
                VoiceSenderHelper.getInstance().send(((Activity) mContext), recorder.getPath(), VoiceSenderHelper.WECHAT);
            }
        });
        return convertView;
    }

    /**
     * 检查录音权限
     *
     * @return 返回值代表是否获取权限
     */
    private boolean checkAudioRecorderPermission() {
        // Only RECORD_AUDIO is checked; the caller shows the message and requests the permission
        // when this returns false.
        boolean isPermissionGranted = PermissionUtil.isPermissionGranted(mContext, "android.permission.RECORD_AUDIO");
        return isPermissionGranted;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; their taps are handled by the container click listeners
        // set in getChildView.
        return false;
    }

    /**
     * Stored as the view's tag so recycled group rows skip the findViewById lookups.
     */
    static class GroupViewHolder {
        private TextView name;
        private ImageView iv_del;
        private ImageView iv_message;
        private ImageView iv_share;
        private ImageView iv_modify;
    }

    /**
     * Holds the two send-target containers of the child layout, reused the same way through the
     * view tag.
     */
    static class ChildViewHolder {
        View qq_container;
        View weixin_container;
    }

}
