/*
 * A single mirror button drives a voice recording through three states, PREPARE, RECORDING and OK,
 * and then back to PREPARE. A click goes to onClick, which either shows a VIP dialog or starts the
 * button's click animation. The step itself runs only when that animation ends, in clickAnimEnd,
 * which reads mCurState to decide what to do. Recording checks permissions, writes a wav file,
 * runs the wave animation and counts seconds with a Timer. Stopping shows play and delete
 * controls, and the next press hands the file path and the seconds to the detail activity.
 */
package com.taotao.voicechange.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.changesound.ChangeSound;
import com.common.login.http.utils.LoginUtil;
import com.taotao.ads.common.api.AdApi;
import com.taotao.core.permission.PermissionUtil;
import com.taotao.core.utils.ThreadUtil;
import com.taotao.core.utils.ToastUtil;
import com.taotao.core.utils.ViewUtil;
import com.taotao.utils.AppUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.core.recorder.PauseResumeAudioRecorder;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.ui.activity.DetailVoiceChangeActivity;
import com.taotao.voicechange.ui.dialog.PermissionDialog;
import com.taotao.voicechange.ui.dialog.VipDialog;
import com.taotao.voicechange.ui.widget.MirrorButton;

import java.util.Timer;
import java.util.TimerTask;

import jaygoo.widget.wlv.WaveLineView;

public class VoiceChangeFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    FrameLayout fl_banner_container;
    private ImageView iv_play;
    private View iv_del;
    private View iv_cover;
    private TextView tv_duration, recorder_state;
    private WaveLineView waveLineView;
    /**
     * A new Timer is made for each recording because a cancelled Timer cannot be scheduled again;
     * it is cancelled on stop and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Elapsed whole seconds of the current recording; the label shows it and it is passed on to
     * the detail activity.
     */
    private int mDuration;
    //录音状态
    private MirrorButton.State mCurState = MirrorButton.State.PREPARE;
    /**
     * A new recorder is made for each recording; it stays null until the first recording starts,
     * which is why onDestroy checks for null.
     */
    private PauseResumeAudioRecorder pauseResumeAudioRecorder;
    private MirrorButton mMirrorButton;
    /**
     * Stays set after delete, so the play button can still find the last file until a new
     * recording replaces it.
     */
    private String mCurRecorderPath;
    private Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is cached here because the click and animation callbacks below use it.
        mContext = getContext();
        mRootView = inflater.inflate(R.layout.fragment_voice_change, container, false);
        fl_banner_container = mRootView.findViewById(R.id.fl_banner_container);
        initViews();
        boolean isAdOpen = AppManager.getInstance().isAdOpen(mContext);
        // A null user counts as non-VIP, so the banner shows whenever ads are on and no VIP user
        // is logged in.
        if (isAdOpen && !(LoginUtil.getUser() != null && LoginUtil.getUser().isVip())) {
            int width = ViewUtil.getScreenWidth(mContext);
            // Banner height keeps a 600:90 ratio to the screen width; e.g. 1080 px wide gives 162
            // px tall, and both values are converted to dp.
            new AdApi().initBannerAd(getActivity(), fl_banner_container, "VOICE_CHANGE_AD_CODE_ID", "VOICE_CHANGE_BANNER_ID",
                    ViewUtil.px2dip(mContext, width),
                    ViewUtil.px2dip(mContext, width * 90f / 600f));
        }
        return mRootView;
    }

    private void initViews() {
        tv_duration = mRootView.findViewById(R.id.tv_duration);
        recorder_state = mRootView.findViewById(R.id.recorder_state);
        iv_play = mRootView.findViewById(R.id.iv_play);
        iv_del = mRootView.findViewById(R.id.iv_del);
        iv_play.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        waveLineView = mRootView.findViewById(R.id.waveLineView);
        iv_cover = mRootView.findViewById(R.id.iv_cover);
        mMirrorButton = mRootView.findViewById(R.id.mirror_button);
        mMirrorButton.setOnClickListener(this);
        mMirrorButton.setCallback(new MirrorButton.AnimateCallback() {
            @Override
            public void clickAnimStart() {

            }

            @Override
            public void clickAnimEnd() {
                // The cover is hidden at the end of every animation, whatever the state.
                iv_cover.setVisibility(View.GONE);
                switch (mCurState) {
                    case PREPARE://点击准备录音
                        //检测权限
                        if (!checkAudioRecorderPermission()) {
                            PermissionDialog dialog = PermissionDialog.newInstance("需要【麦克风权限】录制音频，才能变声哦！\n现在去开启？");
                            dialog.setActionListener(new PermissionDialog.IActionListener() {

                                @Override
                                public void onOk() {
                                    PermissionUtil.requestPermission(mContext, Manifest.permission.RECORD_AUDIO);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show(mContext, "open_recorder_permission");
                            ToastUtil.show("需要录音权限才能使用哦");
                            return;
                        }
                        // Write and read storage permissions are checked together and requested
                        // together.
                        boolean writeExternal = PermissionUtil.isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!writeExternal) {
                            PermissionDialog dialog = PermissionDialog.newInstance("需要【存储权限】将录制好的音频保存到本地，才能变声哦！\n现在去开启？");
                            dialog.setActionListener(new PermissionDialog.IActionListener() {

                                @Override
                                public void onOk() {
                                    PermissionUtil.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show(mContext, "open_external_permission");
                            ToastUtil.show("需要存储权限才能使用哦");
                            return;
                        }
                        // ChangeSound.pauseSound is called before the recorder opens the
                        // microphone.
                        ChangeSound.pauseSound();
                        pauseResumeAudioRecorder = new PauseResumeAudioRecorder();
                        // The file name is fixed, so each new recording overwrites the previous
                        // file.
                        mCurRecorderPath = ConfigEnv.getRecorderPath() + "recorder.wav";
                        pauseResumeAudioRecorder.setAudioFile(mCurRecorderPath);
                        pauseResumeAudioRecorder.startRecording();
                        // The recorder does not record when the microphone could not be opened.
                        if(!pauseResumeAudioRecorder.isRecording()){
                            // When the recorder fails to start, the state stays PREPARE and no
                            // timer or animation is started.
                            ToastUtil.show("麦克风被其他APP占用，请检查麦克风使用情况");
                            return;
                        }
                        waveLineView.startAnim();
                        //改变状态
                        mCurState = MirrorButton.State.RECORDING;
                        // The button's look follows mCurState; every state change in this class is
                        // paired with updateButtonState.
                        mMirrorButton.updateButtonState(mCurState);
                        // The count restarts at zero before the first tick, matching the "00:00"
                        // label set below.
                        mDuration = 0;
                        tv_duration.setVisibility(View.VISIBLE);
                        recorder_state.setVisibility(View.VISIBLE);
                        tv_duration.setText("00:00");
                        recorder_state.setText("录音中");
                        mTimer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // The count is increased on the Timer's background thread, while
                                // the label is set on the UI thread because views may only be
                                // touched there.
                                mDuration++;
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: 75 seconds gives min 1 and sec 15, shown as
                                        // "01:15"; only values under 10 get a leading zero, so 100
                                        // minutes or more show three digits.
                                        int sec = mDuration % 60;
                                        int min = mDuration / 60;
                                        tv_duration.setText((min < 10 ? "0" + min : String.valueOf(min)) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec)));
                                    }
                                });
                            }
                        };
                        // The first tick comes after one second, so the label reads "00:01" once a
                        // full second has passed.
                        mTimer.schedule(timerTask, 1000, 1000);
                        break;
                    case RECORDING://点击停止录音
                        waveLineView.stopAnim();
                        mCurState = MirrorButton.State.OK;
                        mMirrorButton.updateButtonState(mCurState);
                        iv_play.setImageResource(R.drawable.icon_play);
                        iv_del.setVisibility(View.VISIBLE);
                        iv_play.setVisibility(View.VISIBLE);
                        // Cancelling the timer freezes mDuration at the last whole second, and
                        // that value is what the OK step passes on.
                        pauseResumeAudioRecorder.stopRecording();
                        if (mTimer != null) {
                            mTimer.cancel();
                            recorder_state.setText("录音完成");
                        }
                        break;
                    case OK://点击变声
                        // The state goes back to PREPARE before the activity opens, so returning
                        // to this screen allows a new recording.
                        mCurState = MirrorButton.State.PREPARE;
                        mMirrorButton.updateButtonState(mCurState);
                        iv_del.setVisibility(View.GONE);
                        iv_play.setVisibility(View.GONE);
                        // Any preview playback is stopped so it does not overlap the detail
                        // screen.
                        RecorderVoicePlayManager.getInstance().stop();
                        // The detail activity receives the wav path and the seconds counted by the
                        // timer.
                        DetailVoiceChangeActivity.start(mContext, mCurRecorderPath, mDuration);
                        tv_duration.setVisibility(View.GONE);
                        recorder_state.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wave view follows the fragment lifecycle through onResume, onPause and release.
        waveLineView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveLineView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waveLineView.release();
        // A recording still running ends here, so the timer and the microphone are let go.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (pauseResumeAudioRecorder != null) {
            pauseResumeAudioRecorder.stopRecording();
        }
    }

    /**
     * Set and cleared only inside the playback listener callbacks, not when start is called.
     */
    private boolean isPlaying;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del://点击删除
                // Delete resets the button to PREPARE, hides the controls and stops playback; the
                // file and mCurRecorderPath are left as they are.
                mCurState = MirrorButton.State.PREPARE;
                mMirrorButton.updateButtonState(mCurState);
                iv_del.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                tv_duration.setVisibility(View.GONE);
                recorder_state.setVisibility(View.GONE);
                RecorderVoicePlayManager.getInstance().stop();

                break;
            case R.id.iv_play://播放录音
                // A click while playing acts as stop.
                if (isPlaying) {
                    RecorderVoicePlayManager.getInstance().stop();
                    return;
                }
                // An empty path means nothing has been recorded since this fragment was created.
                if (TextUtils.isEmpty(mCurRecorderPath)) {
                    ToastUtil.show("您还没有录音哦");
                    return;
                }
                // The listener keeps isPlaying and the play or stop icon in step with the player.
                RecorderVoicePlayManager.getInstance().start(mCurRecorderPath, new RecorderVoicePlayManager.IStateListener() {
                    @Override
                    public void onStart(int duration) {
                        isPlaying = true;
                        iv_play.setImageResource(R.drawable.icon_play_stop);
                    }

                    @Override
                    public void onCompletion() {
                        isPlaying = false;
                        iv_play.setImageResource(R.drawable.icon_play);
                    }

                    @Override
                    public void onStop() {
                        isPlaying = false;
                        iv_play.setImageResource(R.drawable.icon_play);
                    }

                    @Override
                    public boolean onError(int error) {
                        isPlaying = false;
                        iv_play.setImageResource(R.drawable.icon_play);
                        return false;
                    }
                });
                break;
            case R.id.mirror_button:
                //广告开启、非VIP且为小米渠道时弹出VIP对话框，否则执行按钮动画
                boolean isAdOpen = AppManager.getInstance().isAdOpen(mContext);
                // When ads are on, the user is not VIP and the app channel equals the given
                // string, a VIP dialog replaces the recording flow.
                if (isAdOpen && !(LoginUtil.getUser() != null && LoginUtil.getUser().isVip())
                        && TextUtils.equals(AppUtil.getChannel(mContext), "xiaomi")) {
                    VipDialog.show(getActivity());
                    return;
                }
                // Only the animation starts here; the actual state step runs in clickAnimEnd.
                mMirrorButton.startClickAnim();
                break;
        }
    }

    //检测是否有录音权限
    private boolean checkAudioRecorderPermission() {
        return PermissionUtil.isPermissionGranted(mContext, Manifest.permission.RECORD_AUDIO);
    }


}
