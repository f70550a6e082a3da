/*
 * Backs an expandable list of voice packages, drawn either from the user's saved collections or
 * from one category's packages. Each group row shows a name, a collect toggle, a share button and
 * a button that expands the group's single child row, which holds QQ and WeChat send buttons.
 * Tapping a group row hands the package path to the shared player. The player's callbacks record
 * the playing package in mCurPlayingVoicePackage and redraw the list so the matching row animates
 * and is tinted. Sharing first requires storage permission, then copies the audio into a share
 * folder on a worker thread before passing it to the share helper.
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
import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.core.persistence.global.GlobalDatabase;
import com.taotao.voicechange.core.persistence.global.db.bean.Collection;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;
import com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.core.sender.VoiceSenderHelper;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.ui.dialog.PermissionDialog;
import com.taotao.voicechange.ui.widget.FrequencyView;
import com.taotao.voicechange.utils.ClickUtil;
import com.taotao.voicechange.utils.OpenUtils;
import com.taotao.voicechange.utils.RawUtils;
import com.taotao.voicechange.utils.ShareUtils;
import com.taotao.voicechange.utils.XFileUtils;
import com.taotao.voicechange.utils.eventbus.EventUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailVoicePackageAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	/**
	 * Rows shown, one group each; null when the collection query found nothing, which
	 * getGroupCount reads as zero groups.
	 */
	private List<VoicePackage> mVoicePackages;

	private ExpandableListView mExpandableListView;

	/**
	 * Package the player reported as started, or null after completion, stop or error;
	 * getGroupView compares it by identity to pick the playing row.
	 */
	private VoicePackage mCurPlayingVoicePackage;

	/**
	 * True only for the collection constructor; refreshData then reloads from the collection
	 * table, while a category list is left as loaded.
	 */
	private boolean mOnlyShowHasCollection;

	private Category mCategory;

	/**
	 * Collection mode: the list is built from saved collections before the click listener is
	 * installed.
	 */
	public DetailVoicePackageAdapter(ExpandableListView expandableListView, Context context) {
		this.mContext = context;
		this.mExpandableListView = expandableListView;
		mOnlyShowHasCollection = true;
		convertCollection2VoicePackages();
		setUpExpandListViewListener();
	}

	/**
	 * Rebuilds mVoicePackages from every stored collection in query order, resolving each to its
	 * package; a null or empty result leaves the list null rather than empty.
	 */
	public void convertCollection2VoicePackages() {
		List<Collection> collections = GlobalDatabase.getMgr(mContext).collectionDao().query();
		if (collections == null || collections.size() == 0) {
			mVoicePackages = null;
		} else {
			mVoicePackages = new ArrayList<>();
			for (Collection item : collections) {
				mVoicePackages.add(item.getVoicePackage(mContext));
			}
		}
	}

	/**
	 * Category mode: mOnlyShowHasCollection stays false, so later refreshes keep this category's
	 * list and only redraw.
	 */
	public DetailVoicePackageAdapter(ExpandableListView expandableListView, Context context,
									 Category category) {
		LogUtil.d("category " + category);
		this.mContext = context;
		this.mExpandableListView = expandableListView;
		VoicePackageRepository repository = VoicePackageRepository.getMgr(context);
		this.mCategory = category;

		mVoicePackages = repository.getVoicePackages(category);

		setUpExpandListViewListener();
	}

	public void refreshData() {
		if (mOnlyShowHasCollection) {
			convertCollection2VoicePackages();
		}
		notifyDataSetChanged();
	}

	private void setUpExpandListViewListener() {
		// Both branches return true, which consumes the click, so tapping a group never expands
		// it; expansion happens only through the message button.
		mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
			final VoicePackage clickedVoicePackage = mVoicePackages.get(groupPosition);
			LogUtil.d("click voice package " + clickedVoicePackage);

			// Packages flagged local are not played; the user gets a toast instead.
			if (clickedVoicePackage.isLocal()) {
				ToastUtil.show("语音包不存在");
				return true;
			}

			// All four callbacks set or clear the single playing marker and redraw every row, so
			// at most one row shows the playing state.
			RecorderVoicePlayManager.getInstance().start(clickedVoicePackage.getPath(), new RecorderVoicePlayManager.IStateListener() {

				@Override
				public void onStart(int duration) {
					mCurPlayingVoicePackage = clickedVoicePackage;
					DetailVoicePackageAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void onCompletion() {
					mCurPlayingVoicePackage = null;
					DetailVoicePackageAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void onStop() {
					mCurPlayingVoicePackage = null;
					DetailVoicePackageAdapter.this.notifyDataSetChanged();
				}

				@Override
				public boolean onError(int what) {
					mCurPlayingVoicePackage = null;
					DetailVoicePackageAdapter.this.notifyDataSetChanged();
					return false;
				}
			});
			return true;
		});

		LogUtil.d("voice package " + (mVoicePackages == null ? -1 : mVoicePackages.size()));
	}

	@Override
	public int getGroupCount() {
		return mVoicePackages == null ? 0 : mVoicePackages.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every package has exactly one child: the row of send buttons.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mVoicePackages.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child object is the package's expand flag rather than a separate item.
		return mVoicePackages.get(groupPosition).isExpand();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay attached to a package when the data
		// changes.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition,
							 final boolean isExpanded,
							 View convertView,
							 ViewGroup parent) {
		// Recycled rows keep their holder in the view tag, so the view lookups run only when a row
		// is inflated.
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.detail_voice_package_expand_listview_parent_item, parent, false);

			holder = new GroupViewHolder();
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.collection = convertView.findViewById(R.id.iv_collection);
			holder.iv_message = convertView.findViewById(R.id.iv_message);
			holder.fv_view= convertView.findViewById(R.id.fv_view);
			holder.iv_share = convertView.findViewById(R.id.iv_share);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Grows the hit areas of the three small icons by 9dp; this runs on every bind, recycled
		// rows included.
		ClickUtil.expandTouchArea(holder.collection, ViewUtil.dip2px(mContext, 9));
		ClickUtil.expandTouchArea(holder.iv_share, ViewUtil.dip2px(mContext, 9));
		ClickUtil.expandTouchArea(holder.iv_message, ViewUtil.dip2px(mContext, 9));

		final VoicePackage voicePackage = mVoicePackages.get(groupPosition);
		holder.name.setText(voicePackage.getShow_name());
		// Toggles using the isExpanded value passed at this bind and mirrors the new state into
		// the package's expand flag.
		holder.iv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExpanded) {
					mExpandableListView.collapseGroup(groupPosition);
					voicePackage.setExpand(false);
				} else {
					mExpandableListView.expandGroup(groupPosition);
					voicePackage.setExpand(true);
				}
			}
		});

		// Only the exact instance the player reported plays the frequency animation and gets the
		// accent colour; every other row stops its animation and uses the title colour, which also
		// resets recycled views.
		if (mCurPlayingVoicePackage == voicePackage) {
			holder.fv_view.start(100);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
		} else {
			holder.fv_view.stop();
			holder.name.setTextColor(mContext.getResources().getColor(R.color.title_color));
		}

		// The icon reflects the collection state at the moment of binding.
		holder.collection.setImageResource(
				GlobalRepository.getInstance(mContext).isCollected(voicePackage) ?
						R.drawable.icon_collection_yes : R.drawable.icon_collection_not);
		// Toggles membership in the collection store and posts event 1001 after a removal or 1000
		// after an insert.
		holder.collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalRepository.getInstance(mContext).isCollected(voicePackage)) {
					GlobalRepository.getInstance(mContext).deleteCollection(voicePackage);
					EventUtils.post(1001);
					ToastUtil.show("取消收藏成功");
				} else {
					GlobalRepository.getInstance(mContext).insertCollection(voicePackage);
					EventUtils.post(1000);
					ToastUtil.show("已添加到我的收藏夹");
				}
			}
		});

		// Without both storage permissions the share stops after offering a dialog that requests
		// them, so the user must tap share again once they are granted.
		holder.iv_share.setOnClickListener(view -> {
			if (!PermissionUtil.isPermissionGranted(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {

				final PermissionDialog dialog = PermissionDialog.newInstance("需要【存储权限】将音频保存到手机本地存储中，才能分享哦！\n现在去开启？");
				dialog.setActionListener(new PermissionDialog.IActionListener() {
					@Override
					public void onOk() {
						PermissionUtil.requestPermission(mContext,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE);
					}

					@Override
					public void onCancel() {

					}
				});
				dialog.show(mContext, "open_external_permission");
				ToastUtil.show("需要存储权限才能分享哦");
				return;
			}
			// File copying runs off the UI thread; dest ends up as the path given to the share
			// helper, and a file already present at dest is reused without copying.
			ThreadUtil.run(() -> {
				String dest = "";
				if (voicePackage.isLocal()) {
					// Local packages are copied from the raw resource named by file_name into the
					// share folder, saved under show_name plus .mp3.
					dest = ConfigEnv.getShareVoicePackagePath()
							+ File.separator + voicePackage.getShow_name() + ".mp3";
					LogUtil.d("dest path " + dest);
					if (!new File(dest).exists()) {
						XFileUtils.copyFilesFromRaw(mContext,
								RawUtils.getRawIdByName(mContext, voicePackage.getFile_name()),
								voicePackage.getShow_name() + ".mp3", ConfigEnv.getShareVoicePackagePath());
						// The toast is posted to the UI thread because this lambda runs on a
						// worker.
						ThreadUtil.runOnUiThread(() -> ToastUtil.show("保存成功"));
					}
				} else {
					// Online packages get one subfolder per album; for example album id 7 and file
					// name a give share folder/7/a.mp3, copied from the downloaded album file.
					File file = new File(ConfigEnv.getShareVoicePackagePath() + File.separator + voicePackage.getAlbum_id());
					if (!file.exists()) {
						file.mkdirs();
					}
					dest = file.getAbsolutePath() + File.separator + voicePackage.getFile_name() + ".mp3";
					LogUtil.d("dest path " + dest);
					if (!new File(dest).exists()) {
						FileUtil.copyFile(new File(OnLineDataManager.getAlbumPath(mContext, voicePackage.getAlbum_id(), voicePackage.getFile_name())),
								new File(dest));
					}
				}
				ShareUtils.shareAudio(mContext, dest);
			});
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

		// Both buttons first check that the target app is installed, then send the downloaded
		// album file; send casts mContext to Activity, so the adapter needs an Activity context.
		final VoicePackage voicePackage = mVoicePackages.get(groupPosition);
		holder.qq_container.setOnClickListener(view -> {
			if (!OpenUtils.isApplicationInstalled(mContext, VoiceSenderHelper.QQ)) {
				ToastUtil.show("您没有安装QQ客户端哦");
				return;
			}
			if (voicePackage.isLocal()) {
				ToastUtil.show("语音包不存在");
			} else {
				VoiceSenderHelper.getInstance().send((Activity) mContext,
						OnLineDataManager.getAlbumPath(mContext, voicePackage.getAlbum_id(), voicePackage.getFile_name()),
						VoiceSenderHelper.QQ);
			}
		});
		holder.weixin_container.setOnClickListener(view -> {
			if (!OpenUtils.isApplicationInstalled(mContext, VoiceSenderHelper.WECHAT)) {
				ToastUtil.show("您没有安装微信客户端哦");
				return;
			}
			if (voicePackage.isLocal()) {
				ToastUtil.show("语音包不存在");
			} else {
				VoiceSenderHelper.getInstance().send((Activity) mContext,
						OnLineDataManager.getAlbumPath(mContext, voicePackage.getAlbum_id(), voicePackage.getFile_name()),
						VoiceSenderHelper.WECHAT);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; only their two containers react to clicks.
		return false;
	}

	private boolean checkAudioRecorderPermission() {
		return PermissionUtil.isPermissionGranted(mContext, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Views of one group row, cached in the row's tag so recycled rows skip the lookups.
	 */
	static class GroupViewHolder {
		private TextView name;
		private ImageView collection;
		private ImageView iv_share;
		private ImageView iv_message;
		private FrequencyView fv_view;
	}

	/**
	 * Views of the single child row: the QQ and WeChat send containers.
	 */
	static class ChildViewHolder {
		View qq_container;
		View weixin_container;
	}
}
