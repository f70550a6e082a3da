/*
 * Plays a recorded audio file and lets the user pick a voice effect, tune it, and then save or
 * send the converted audio. The recording's path and duration arrive through the start intent, and
 * the recording is played back as soon as the screen opens. Picking an effect in the grid makes it
 * the current effect (mCurVoiceChange), redraws the selection marks, shows up to three adjustable
 * settings for it, and plays the recording through ChangeSound on a worker thread. Saving and the
 * two send buttons pass through the same login and VIP checks, then run ChangeSound.saveSound off
 * the UI thread behind one shared waiting dialog, and switch back to the UI thread to report the
 * result. A save writes a timestamped .wav into the recorder folder, while a send writes a
 * temporary .wav into the cache directory and hands it to VoiceSenderHelper.
 */
package com.taotao.voicechange.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.changesound.ChangeSound;
import com.common.login.http.utils.LoginUtil;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.utils.ThreadUtil;
import com.taotao.core.utils.ToastUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.PhoneUtils;
import com.taotao.utils.XToast;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.changevoice.VoiceParams;
import com.taotao.voicechange.core.changevoice.bean.VoiceChange;
import com.taotao.voicechange.core.changevoice.bean.VoiceChangeSetItem;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.core.play.VoicePackagePlayManager;
import com.taotao.voicechange.core.sender.VoiceSenderHelper;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.env.RemoteConfigEnv;
import com.taotao.voicechange.ui.dialog.VipDialog;
import com.taotao.voicechange.ui.dialog.VipForbiddenDialog;
import com.taotao.voicechange.utils.AIGCIdentifier;
import com.taotao.voicechange.utils.eventbus.EventUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jaygoo.widget.wlv.WaveLineView;

import org.fmod.FMOD;

public class DetailVoiceChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Source recording path taken from the "path" extra; every preview, save and send reads it as
     * input.
     */
    private String mPath;
    /**
     * Value of the "duration" extra; getMusicTime returns it as-is when the file's own metadata
     * gives no positive duration.
     */
    private int mDuration;
    private WaveLineView waveLineView;
    private ViewGroup ll_voice_change_container;
    private ImageView iv_cur_voice;
    private TextView iv_duration;

    private View ll_set_0;
    private View ll_set_1;
    private View ll_set_2;

    private TextView tv_set_title_0;
    private TextView tv_set_title_1;
    private TextView tv_set_title_2;

    private TextView tv_set_value_0;
    private TextView tv_set_value_1;
    private TextView tv_set_value_2;

    private SeekBar sb_0;
    private SeekBar sb_1;
    private SeekBar sb_2;

    /**
     * Currently selected effect, set in initViews and on each grid tap; worker threads read it
     * when they start, so the latest tap wins.
     */
    private VoiceChange mCurVoiceChange;
    /**
     * Created lazily and reused by every save and send, so only one waiting dialog exists per
     * activity.
     */
    private ProgressDialog mWaitingDialog; // 等待弹窗

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context such as an
     * application context.
     */
    public static void start(Context context, String path, int duration) {
        Intent starter = new Intent(context, DetailVoiceChangeActivity.class);
        starter.putExtra("path", path);
        starter.putExtra("duration", duration);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_voice_change);
        showToolbar("变声器", "#FFFFFF", R.drawable.icon_btn_back);

        // Views are bound before the extras are read; the click handlers installed there read
        // mPath only when tapped, by which time it is set.
        initViews();

        mPath = getIntent().getStringExtra("path");
        mDuration = getIntent().getIntExtra("duration", 0);
        // With no path the activity finishes and returns early, so playback never starts and no
        // handler ever sees an empty mPath.
        if (TextUtils.isEmpty(mPath)) {
            ToastUtil.show("没有找到音频，自动退出");
            finish();
            return;
        }

        RecorderVoicePlayManager.getInstance().start(mPath, new RecorderVoicePlayManager.IStateListener() {
            @Override
            public void onStart(int duration) {
                // Milliseconds are truncated to whole seconds with a minimum of 1, e.g. 83500 ms
                // gives 83 s, shown as "01:23", and 400 ms shows "00:01"; minutes are not capped,
                // so 3600 s shows "60:00".
                int seconds = Math.max(duration / 1000, 1);
                int min = seconds / 60;
                int sec = seconds % 60;
                iv_duration.setText((min < 10 ? ("0" + min) : String.valueOf(min)) + ":"
                            + (sec < 10 ? ("0" + sec) : String.valueOf(sec)));
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public boolean onError(int what) {
                return false;
            }
        });
    }

    private void initViews() {
        waveLineView = findViewById(R.id.waveLineView);
        // The wave animation starts at once; onResume, onPause and onDestroy then follow the
        // activity lifecycle.
        waveLineView.startAnim();

        ll_voice_change_container = findViewById(R.id.ll_voice_change_container);
        iv_cur_voice = findViewById(R.id.iv_cur_voice);
        iv_duration = findViewById(R.id.iv_duration);

        ll_set_0 = findViewById(R.id.ll_set_0);
        ll_set_1 = findViewById(R.id.ll_set_1);
        ll_set_2 = findViewById(R.id.ll_set_2);

        tv_set_title_0 = findViewById(R.id.tv_set_title_0);
        tv_set_title_1 = findViewById(R.id.tv_set_title_1);
        tv_set_title_2 = findViewById(R.id.tv_set_title_2);

        tv_set_value_0 = findViewById(R.id.tv_set_value_0);
        tv_set_value_1 = findViewById(R.id.tv_set_value_1);
        tv_set_value_2 = findViewById(R.id.tv_set_value_2);

        sb_0 = findViewById(R.id.sb_0);
        sb_1 = findViewById(R.id.sb_1);
        sb_2 = findViewById(R.id.sb_2);

        // 默认原声
        VoiceChange.setSelect(mCurVoiceChange = VoiceChange.YUAN_SHENG);
        bindChangeVoiceItems();
        refreshVoiceChangeSetItems(mCurVoiceChange);

        // The checks run in order: on Huawei phones a logged-out user is sent to login first;
        // then, if VIP functions are enabled, a non-VIP or logged-out user gets VipDialog;
        // otherwise VipForbiddenDialog is shown only when today is not unlocked and ads are open.
        // Only a user who passes every check reaches saveFile.
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (PhoneUtils.isHuawei(mContext) && LoginUtil.getUser() == null) {
                LoginActivity.startFromSplash(mContext);
                XToast.showToast(mContext, "需要先登录才能保存变声哦");
                return;
            }
            if (ConfigEnv.hasVipFunction(mContext)) {
                if (LoginUtil.getUser() == null || !LoginUtil.getUser().isVip()) {
                    VipDialog.show(DetailVoiceChangeActivity.this);
                    return;
                }
            } else if (!RemoteConfigEnv.hasUnlockToday(mContext) && AppManager.getInstance().isAdOpen(mContext)) {
                VipForbiddenDialog.show(DetailVoiceChangeActivity.this);
                return;
            }
            saveFile(mCurVoiceChange);
        });

        findViewById(R.id.qq_container).setOnClickListener(this);
        findViewById(R.id.weixin_container).setOnClickListener(this);
    }

    /**
     * Expects ll_voice_change_container to hold rows of four item views, each with a child 0 group
     * (icon at 0, selected mark at 1) and a name TextView at child 1; it runs again after every
     * tap, so it re-sets tags, marks and listeners on each call.
     */
    private void bindChangeVoiceItems() {
        // 绘制变声器选项
        List<VoiceChange> total = VoiceChange.getTotal();
        // Rounds the effect count up to whole rows of four, e.g. 10 effects give 3 rows and 12
        // cells, and cells 10 and 11 are made invisible; the container must already hold that many
        // rows.
        int size = (total.size() % 4 == 0) ? (total.size() / 4) : (total.size() / 4 + 1);
        size = size * 4;
        LogUtil.d("size " + size);
        for (int i = 0; i < size; ++i) {
            int rowIndex = i / 4;
            ViewGroup row = (ViewGroup) ll_voice_change_container.getChildAt(rowIndex);
            int column = i % 4;
            if (i >= total.size()) {
                // INVISIBLE rather than GONE keeps the empty cells' space, so the last row's items
                // stay aligned with the columns above.
                row.getChildAt(column).setVisibility(View.INVISIBLE);
            } else {
                ViewGroup item = (ViewGroup) row.getChildAt(column);
                VoiceChange voiceChange = total.get(i);
                ImageView iv_voice = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
                TextView tv_voice_name = (TextView) item.getChildAt(1);
                ImageView iv_selected = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(1);
                iv_selected.setVisibility(voiceChange.isSelect() ? View.VISIBLE : View.INVISIBLE);
                iv_voice.setImageResource(voiceChange.getCover());
                tv_voice_name.setText(voiceChange.getName());

                // The listener reads the effect back from the view tag rather than capturing it,
                // so after a rebind a cell always acts on its current tag.
                row.getChildAt(column).setTag(voiceChange);
                row.getChildAt(column).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("onClick");
                        VoiceChange voiceChange = (VoiceChange) v.getTag();
                        if (voiceChange == null) {
                            return;
                        }
                        LogUtil.d("onClick voiceChange " + voiceChange.getName());
                        // Order matters here: the new selection is stored and the grid and
                        // settings are redrawn first, then the package player, the recording
                        // player and any ChangeSound playback are stopped, so the preview below
                        // does not overlap older audio.
                        mCurVoiceChange = voiceChange;
                        VoiceChange.setSelect(voiceChange);
                        bindChangeVoiceItems();
                        refreshVoiceChangeSetItems(voiceChange);
                        VoicePackagePlayManager.getInstance(mContext).stop();
                        RecorderVoicePlayManager.getInstance().stop();
                        ChangeSound.pauseSound();
                        // playSoundAsync is started on a worker thread, and it reads
                        // mCurVoiceChange when it runs rather than the tapped value.
                        ThreadUtil.run(new Runnable() {
                            @Override
                            public void run() {
                                VoiceParams voiceParams = mCurVoiceChange.getVoiceParams();
                                ChangeSound.playSoundAsync(mPath, voiceParams.getType());
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Shows at most three settings rows for the effect; items past the third are not displayed and
     * cannot be set.
     */
    private void refreshVoiceChangeSetItems(VoiceChange voiceChange) {
        // 当前声音
        iv_cur_voice.setImageResource(voiceChange.getCover());
        int size = voiceChange.getVoiceChangeSetItemList() == null ? 0 : voiceChange.getVoiceChangeSetItemList().size();

        // All three rows are hidden first, so rows left over from an effect with more settings
        // never stay visible.
        ll_set_0.setVisibility(View.GONE);
        ll_set_1.setVisibility(View.GONE);
        ll_set_2.setVisibility(View.GONE);

        // An effect with no settings hides the icon, the title and the set-default button, leaving
        // no settings panel at all.
        iv_cur_voice.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_title).setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_set_default).setVisibility(size == 0 ? View.GONE : View.VISIBLE);

        List<VoiceChangeSetItem> voiceChangeSetItemList = voiceChange.getVoiceChangeSetItemList();
        if (size >= 1) {
            ll_set_0.setVisibility(View.VISIBLE);
            tv_set_title_0.setText(voiceChangeSetItemList.get(0).getShowName());
            tv_set_value_0.setText(String.valueOf(voiceChange.getSetItemValue(mContext, voiceChangeSetItemList.get(0))));
            // Seek bar progress is the stored value plus 50, e.g. a stored -10 shows progress 40,
            // and dragging to 70 shows 20.
            sb_0.setProgress(voiceChange.getSetItemValue(mContext, voiceChangeSetItemList.get(0)) + 50);
            sb_0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the label changes while dragging; nothing is stored until the
                    // set-default button writes progress - 50 back.
                    tv_set_value_0.setText(String.valueOf(progress - 50));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        if (size >= 2) {
            ll_set_1.setVisibility(View.VISIBLE);
            tv_set_title_1.setText(voiceChangeSetItemList.get(1).getShowName());
            tv_set_value_1.setText(String.valueOf(voiceChange.getSetItemValue(mContext, voiceChangeSetItemList.get(1))));
            sb_1.setProgress(voiceChange.getSetItemValue(mContext, voiceChangeSetItemList.get(1)) + 50);
            sb_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_set_value_1.setText(String.valueOf(progress - 50));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        if (size >= 3) {
            ll_set_2.setVisibility(View.VISIBLE);
            tv_set_title_2.setText(voiceChangeSetItemList.get(2).getShowName());
            tv_set_value_2.setText(String.valueOf(voiceChange.getSetItemValue(mContext, voiceChangeSetItemList.get(2))));
            sb_2.setProgress(voiceChange.getSetItemValue(mContext, voiceChangeSetItemList.get(2)) + 50);
            sb_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_set_value_2.setText(String.valueOf(progress - 50));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        // 默认设置
        findViewById(R.id.tv_set_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VoiceChangeSetItem> voiceChangeSetItemList = mCurVoiceChange.getVoiceChangeSetItemList();
                if (voiceChangeSetItemList == null || voiceChangeSetItemList.size() == 0) {
                    return;
                }
                if (voiceChangeSetItemList.size() >= 1) {
                    // Stores each visible bar's progress minus 50 through setSetItemValue, which
                    // uses the same offset that the getSetItemValue display applies.
                    mCurVoiceChange.setSetItemValue(mContext, voiceChangeSetItemList.get(0), sb_0.getProgress() - 50);
                }
                if (voiceChangeSetItemList.size() >= 2) {
                    mCurVoiceChange.setSetItemValue(mContext, voiceChangeSetItemList.get(1), sb_1.getProgress() - 50);
                }
                if (voiceChangeSetItemList.size() >= 3) {
                    mCurVoiceChange.setSetItemValue(mContext, voiceChangeSetItemList.get(2), sb_2.getProgress() - 50);
                }
                ToastUtil.show("设置默认成功");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs the wave view's own pause and resume with the activity's, so its animation only
        // runs while the screen is in the foreground.
        waveLineView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        waveLineView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wave view, stops recording playback and ChangeSound, then calls
        // FMOD.close() last, after the playback that uses it has stopped.
        waveLineView.release();
        RecorderVoicePlayManager.getInstance().stop();
        ChangeSound.pauseSound();
        FMOD.close();
    }

    /**
     * Runs only after the gate in the save handler; playback is stopped and the dialog is shown on
     * the UI thread before the conversion moves to a worker thread.
     */
    private void saveFile(final VoiceChange voiceChange) {
        RecorderVoicePlayManager.getInstance().stop();
        ChangeSound.pauseSound();
        showWaitingDialog("音频转换中，请稍等...");
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                // The name is the local time as yyyyMMdd_HHmmss, then "_", the effect name and
                // ".wav"; two saves of the same effect within one second get the same name.
                String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String fileName = time + "_" + voiceChange.getName() + ".wav";
                // The file name is appended directly, so getRecorderPath() must already end with a
                // path separator.
                String path = ConfigEnv.getRecorderPath() + fileName;


                int musicTime = getMusicTime(mPath);
                LogUtil.d("musicTime " + musicTime);
                VoiceParams voiceParams = voiceChange.getVoiceParams();

                int result = ChangeSound.saveSound(mPath, path, voiceParams.getType());

                // Only ChangeSound.RESULT_OK counts as success; any other code shows the failure
                // toast and stores nothing.
                final boolean success = result == ChangeSound.RESULT_OK;
                LogUtil.d("######Change Voice Result " + success);
                
                // AIGC隐式标识添加
                if (success) {
                    // The identifier uses the current time in milliseconds, and the returned flag
                    // is only logged, so it has no effect on whether the save counts as done.
                    String identifier = "VC_" + System.currentTimeMillis();
                    boolean addResult = AIGCIdentifier.addAIGCIdentifier(
                            DetailVoiceChangeActivity.this.mContext,
                            path, // 变声后的输出文件路径
                            "TaoTaoNet_VoiceChange", // 应用名称
                            identifier // 自定义ID
                    );
                    LogUtil.d("######AI标识添加结果: " + addResult);
                }
                
                // Back on the UI thread, a successful save is inserted into GlobalRepository,
                // event 1002 is posted and SaveVoiceChangeActivity is opened before this screen
                // finishes; on failure the screen stays open.
                ThreadUtil.runOnUiThread(() -> {
                    hideWaitingDialog();
                    if (!success) {
                        ToastUtil.show("音频处理失败");
                        return;
                    }
                    ToastUtil.show("保存成功");
                    GlobalRepository.getInstance(mContext).insertRecorder(fileName, path);
                    EventUtils.post(1002);
                    Intent intent = new Intent(mContext, SaveVoiceChangeActivity.class);
                    mContext.startActivity(intent);
                    finish();
                });
            }
        });
    }

    /**
     * 获取本地音乐文件的时间
     */
    public int getMusicTime(String url) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            try {
                // The retriever is released in finally even when setDataSource or parsing fails,
                // and an error during release is logged rather than thrown.
                retriever.release();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return (duration <= 0) ? mDuration : (int) (duration / 1000);
    }

    @Override
    public void onClick(View v) {
        // Both send buttons run the same login and VIP checks as the save button and differ only
        // in the toast text and the send method they call.
        switch (v.getId()) {
            case R.id.qq_container:
                if (PhoneUtils.isHuawei(mContext) && LoginUtil.getUser() == null) {
                    LoginActivity.startFromSplash(mContext);
                    XToast.showToast(mContext, "需要先登录才能发送到QQ哦");
                    return;
                }
                if (ConfigEnv.hasVipFunction(mContext)) {
                    if (LoginUtil.getUser() == null || !LoginUtil.getUser().isVip()) {
                        VipDialog.show(DetailVoiceChangeActivity.this);
                        return;
                    }
                } else if (!RemoteConfigEnv.hasUnlockToday(mContext) && AppManager.getInstance().isAdOpen(mContext)) {
                    VipForbiddenDialog.show(DetailVoiceChangeActivity.this);
                    return;
                }
                send2QQ();
                break;
            case R.id.weixin_container:
                if (PhoneUtils.isHuawei(mContext) && LoginUtil.getUser() == null) {
                    LoginActivity.startFromSplash(mContext);
                    XToast.showToast(mContext, "需要先登录才能发送到微信哦");
                    return;
                }
                if (ConfigEnv.hasVipFunction(mContext)) {
                    if (LoginUtil.getUser() == null || !LoginUtil.getUser().isVip()) {
                        VipDialog.show(DetailVoiceChangeActivity.this);
                        return;
                    }
                } else if (!RemoteConfigEnv.hasUnlockToday(mContext) && AppManager.getInstance().isAdOpen(mContext)) {
                    VipForbiddenDialog.show(DetailVoiceChangeActivity.this);
                    return;
                }
                send2WX();
                break;
        }
    }

    /**
     * 发送变声音频到QQ
     */
    private void send2QQ() {
        RecorderVoicePlayManager.getInstance().stop();
        ChangeSound.pauseSound();
        showWaitingDialog("音频处理中，请稍等...");
        
        ThreadUtil.run(() -> {
            try {
                // 创建临时文件路径
                String tempFileName = "temp_qq_" + System.currentTimeMillis() + ".wav";
                String tempPath = mContext.getCacheDir().getAbsolutePath() + "/" + tempFileName;
                
                // 执行变声处理
                VoiceParams voiceParams = mCurVoiceChange.getVoiceParams();
                int result = ChangeSound.saveSound(mPath, tempPath, voiceParams.getType());
                
                boolean success = result == ChangeSound.RESULT_OK;
                
                if (success) {
                    // 添加AIGC隐式标识
                    String identifier = "VC_QQ_" + System.currentTimeMillis();
                    AIGCIdentifier.addAIGCIdentifier(
                            mContext,
                            tempPath,
                            "TaoTaoNet_VoiceChange",
                            identifier
                    );
                    
                    ThreadUtil.runOnUiThread(() -> {
                        hideWaitingDialog();
                        // VoiceSenderHelper is given the activity and the temporary file path on
                        // the UI thread, after the dialog is hidden.
                        VoiceSenderHelper.getInstance().send(DetailVoiceChangeActivity.this, tempPath, VoiceSenderHelper.QQ);
                    });
                } else {
                    ThreadUtil.runOnUiThread(() -> {
                        hideWaitingDialog();
                        ToastUtil.show("音频处理失败");
                    });
                }
            } catch (Exception e) {
                LogUtil.e("发送到QQ失败", e);
                ThreadUtil.runOnUiThread(() -> {
                    hideWaitingDialog();
                    ToastUtil.show("音频处理失败");
                });
            }
        });
    }

    /**
     * 发送变声音频到微信
     */
    private void send2WX() {
        RecorderVoicePlayManager.getInstance().stop();
        ChangeSound.pauseSound();
        showWaitingDialog("音频处理中，请稍等...");
        
        ThreadUtil.run(() -> {
            try {
                // 创建临时文件路径
                String tempFileName = "temp_wx_" + System.currentTimeMillis() + ".wav";
                String tempPath = mContext.getCacheDir().getAbsolutePath() + "/" + tempFileName;
                
                // 执行变声处理
                VoiceParams voiceParams = mCurVoiceChange.getVoiceParams();
                int result = ChangeSound.saveSound(mPath, tempPath, voiceParams.getType());
                
                boolean success = result == ChangeSound.RESULT_OK;
                
                if (success) {
                    // 添加AIGC隐式标识
                    String identifier = "VC_WX_" + System.currentTimeMillis();
                    AIGCIdentifier.addAIGCIdentifier(
                            mContext,
                            tempPath,
                            "TaoTaoNet_VoiceChange",
                            identifier
                    );
                    
                    ThreadUtil.runOnUiThread(() -> {
                        hideWaitingDialog();
                        VoiceSenderHelper.getInstance().send(DetailVoiceChangeActivity.this, tempPath, VoiceSenderHelper.WECHAT);
                    });
                } else {
                    ThreadUtil.runOnUiThread(() -> {
                        hideWaitingDialog();
                        ToastUtil.show("音频处理失败");
                    });
                }
            } catch (Exception e) {
                LogUtil.e("发送到微信失败", e);
                ThreadUtil.runOnUiThread(() -> {
                    hideWaitingDialog();
                    ToastUtil.show("音频处理失败");
                });
            }
        });
    }

    /**
     * 显示等待弹窗
     */
    private void showWaitingDialog(String msg) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setIndeterminate(false);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }

    /**
     * 隐藏等待弹窗
     */
    private void hideWaitingDialog() {
        // Returns quietly if no dialog has ever been shown, so a call to hide is safe even before
        // any show.
        if (mWaitingDialog == null) {
            return;
        }
        mWaitingDialog.dismiss();
        mWaitingDialog.cancel();
    }
}
