/*
 * Drives the account and settings page. The header shows the login and VIP state from
 * LoginUtil.getUser(); it is refreshed on creation, on events 1005 and 1006, and after logout. Row
 * clicks go through onClick by view id. The floating-window checkbox saves its state and shows or
 * hides FloatManager, asking for overlay permission when needed. Logout and unregister show a
 * blocking spinner, log out after a two-second delay on the main thread, and then post event 1007.
 * A banner ad and a recommend entry appear only when ads are open and the user is not a VIP.
 */
package com.taotao.voicechange.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.login.http.utils.LoginUtil;
import com.taotao.ads.common.api.AdApi;
import com.taotao.core.utils.ToastUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ThreadUtil;
import com.taotao.utils.ViewUtil;
import com.taotao.utils.http.AppManager;
import com.taotao.utils.recommend.RecommendMgr;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.floatball.FloatManager;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.env.RemoteConfigEnv;
import com.taotao.voicechange.ui.activity.AboutActivity;
import com.taotao.voicechange.ui.activity.RecommendActivity;
import com.taotao.voicechange.ui.activity.SplashActivity;
import com.taotao.voicechange.ui.activity.VipActivity;
import com.taotao.voicechange.ui.activity.WebActivity;
import com.taotao.voicechange.ui.dialog.ComplaintDialog;
import com.taotao.voicechange.ui.dialog.LogoutDialog;
import com.taotao.voicechange.ui.dialog.SelectDialogFragment;
import com.taotao.voicechange.ui.dialog.UnRegisterDialog;
import com.taotao.voicechange.utils.FloatPermissionHelper;
import com.taotao.voicechange.utils.eventbus.EventInfo;
import com.taotao.voicechange.utils.eventbus.EventUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.RequestListener;

public class MineFragment extends Fragment implements View.OnClickListener {

    TextView tv_name;
    TextView tv_info;
    View ll_logout;
    View rl_vip_container;

    private CheckBox mCb_float;
    private ProgressDialog mWaitingDialog;
    private TextView tv_play_delay;
    private View mr_recommend;
    private View v_recommend_gap;
    /**
     * Captured once in onCreateView and read by the delayed logout callbacks and by the dialogs.
     */
    private Context mContext;
    private View mRootView;
    FrameLayout fl_banner_container;
    private TextView tv_language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        fl_banner_container = mRootView.findViewById(R.id.fl_banner_container);
        // mContext must be set before initViews, because checkVipSize reads it.
        mContext = getContext();

        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are looked up here before refreshUserInfo runs, since that method writes to
        // tv_name, tv_info and ll_logout.
        initViews();
        mRootView.findViewById(R.id.rl_vip_container).setOnClickListener(v -> {
            // The VIP page opens only for a logged-out user or a non-VIP user; a click by a VIP
            // does nothing.
            if (LoginUtil.getUser() == null || !LoginUtil.getUser().isVip()) {     //非会员 才能跳转到会员页面
                VipActivity.start(mContext);
            }
        });
        refreshUserInfo();

        if (AppManager.getInstance().isAdOpen(mContext)){    //若广告开启
            if (LoginUtil.getUser() == null || !LoginUtil.getUser().isVip()) {     //未登录或者用户不是会员 展示广告
                // The banner takes the full screen width at a 600:90 ratio, both converted to dp.
                // For example, a 1080 px screen gives a height of 1080 * 90 / 600 = 162 px before
                // conversion.
                int screenWidth = ViewUtil.getScreenWidth(mContext);
                AdApi adApi = new AdApi();
                adApi.initBannerAd(getActivity(), fl_banner_container, "AD_CODE_ID_PLACEHOLDER", "AD_POS_ID_PLACEHOLDER", ViewUtil.px2dip(mContext, screenWidth), ViewUtil.px2dip(mContext, screenWidth * 90f / 600f));
            }
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This mirrors the guarded register in onCreateView, so unregistering an object that is
        // not registered is avoided.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        // Runs first because it sizes or hides the VIP container on its own lookup of the root
        // view.
        checkVipSize();
        tv_name = mRootView.findViewById(R.id.tv_name);
        tv_info = mRootView.findViewById(R.id.tv_info);
        ll_logout = mRootView.findViewById(R.id.ll_logout);
        mr_recommend = mRootView.findViewById(R.id.mr_recommend);
        v_recommend_gap = mRootView.findViewById(R.id.v_recommend_gap);
        rl_vip_container = mRootView.findViewById(R.id.rl_vip_container);

        mRootView.findViewById(R.id.rl_delay).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_complaint).setOnClickListener(this);
        tv_play_delay = mRootView.findViewById(R.id.tv_play_delay);
        // When no delay has been saved, the third entry of array_count_time (index 2) is shown as
        // the default.
        tv_play_delay.setText(ConfigEnv.getCountDownTime(getContext(), getResources().getStringArray(R.array.array_count_time)[2]));

        mRootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_about).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_douyin_kuaishou_education).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_weixin_qq_education).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_voice_package_education).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_float).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_help).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_game_education).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_unRegister).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_logout).setOnClickListener(this);
        mCb_float = mRootView.findViewById(R.id.cb_float);
        mCb_float.setChecked(ConfigEnv.isFloatOpen(getContext()));
        mCb_float.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The saved state follows the box before the permission is known; a cancelled dialog
            // or a refused permission unchecks the box again.
            ConfigEnv.updateFloatState(getContext(), isChecked);
            if (isChecked) {
                // With the permission already granted, the floating window is shown at once and no
                // dialog appears.
                if (FloatPermissionHelper.hasFloatPermission(getActivity())) {
                    FloatManager.getInstance(getActivity()).show();
                    ToastUtil.show("悬浮窗开启成功");
                } else {
                    //弹框引导用户去设置界面
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_open_float_recoder, null, false);
                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    // Cancel, the cancel button and the back key all uncheck the box. That fires
                    // this listener again with false, which saves false and hides the floating
                    // window.
                    dialog.setOnCancelListener(d -> mCb_float.setChecked(false));
                    TextView tv_del_content = view.findViewById(R.id.tv_del_content);
                    tv_del_content.setText("若无法弹出【悬浮窗权限】设置界面，\r\n或者开启之后悬浮窗无法在桌面显示，可手动去开启悬浮窗权限哦!\r\n\r\n尝试开启悬浮窗权限？");
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for the overlay permission. Success shows the floating window.
                            // Failure unchecks the box, which re-enters this listener to save
                            // false and hide the window.
                            AnyPermission.with(MineFragment.this.getActivity())
                                    .overlay()
                                    .start(new RequestListener() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.show("悬浮窗开启成功");
                                            FloatManager.getInstance(MineFragment.this.getActivity()).show();
                                        }

                                        @Override
                                        public void onFailed() {
                                            ToastUtil.show("开启悬浮窗失败，请允许悬浮窗权限才能正常开启哦");
                                            mCb_float.setChecked(false);
                                        }
                                    });
                            // The dialog is dismissed rather than cancelled, so the cancel
                            // listener does not fire and the box stays checked while the
                            // permission request runs.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Unchecking hides the window; the state was already saved above.
                FloatManager.getInstance(getActivity()).hide();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInfo eventInfo) {
        // Events 1005 and 1006 re-read the user to refresh the header, on the main thread.
        switch (eventInfo.getId()) {
            case 1005:
            case 1006:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the VIP card when ConfigEnv reports no VIP function. Otherwise the card is sized to
     * the screen width minus 42 dp; at density 3 on a 1080 px screen that is 1080 - 126 = 954 px.
     * The cast assumes the card's parent is a LinearLayout.
     */
    private void checkVipSize() {
        LogUtil.d("checkVipSize");
        if (!ConfigEnv.hasVipFunction(mContext)) {
            LogUtil.d("Do not has vip");
            mRootView.findViewById(R.id.rl_vip_container).setVisibility(View.GONE);
            return;
        } else {
            LogUtil.d("hasVip");
            View vipContainer = mRootView.findViewById(R.id.rl_vip_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vipContainer.getLayoutParams();
            layoutParams.width = ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(mContext, 42f);
            vipContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Covers three states: logged out, logged-in VIP showing the VIP date, and logged-in non-VIP.
     * The logout row is hidden only when no user is logged in.
     */
    private void refreshUserInfo() {
        if (LoginUtil.getUser() == null) {
            tv_name.setText("未登录");
            tv_info.setText("获得会员特权");
            ll_logout.setVisibility(View.GONE);
        } else {
            if (LoginUtil.getUser().isVip()) {
                tv_name.setText("VIP会员");
                tv_info.setText(LoginUtil.getUser().getVipDate());
                ll_logout.setVisibility(View.VISIBLE);
            } else {
                tv_name.setText("普通用户");
                tv_info.setText("获得会员特权");
                ll_logout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_float:
                // Toggling the checkbox from its row runs the same checked-change listener as
                // tapping the box itself.
                mCb_float.setChecked(!mCb_float.isChecked());
                break;
            case R.id.ll_douyin_kuaishou_education:
                // Each help entry opens WebActivity with a title and a fixed page address.
                WebActivity.start(getContext(), "快手抖音变声", "http://cms.example/index.php/Home/Index/page.html?id=139");
                break;
            case R.id.ll_game_education:
                WebActivity.start(getContext(), "游戏变声", "http://cms.example/index.php/Home/Index/page.html?id=142");
                break;
            case R.id.ll_voice_package_education:
                WebActivity.start(getContext(), "语音包使用", "http://cms.example/index.php/Home/Index/page.html?id=140");
                break;
            case R.id.ll_weixin_qq_education:
                WebActivity.start(getContext(), "微信QQ变声", "http://cms.example/index.php/Home/Index/page.html?id=138");
                break;
            case R.id.rl_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.rl_privacy:
                WebActivity.start(getContext(), getString(R.string.item_privacy), ConfigEnv.PRIVACY);
                break;
            case R.id.rl_complaint:
                new ComplaintDialog().show(mContext, "dialog_complaint");
                break;
            case R.id.rl_feedback:
                WebActivity.start(getContext(), "意见反馈", "http://cms.example/index.php/Home/Index/page.html?id=137");
                break;
            case R.id.rl_help:
                WebActivity.start(getContext(), "使用教程", "http://cms.example/index.php/Home/Index/page.html?id=144");
                break;
            case R.id.rl_recommend:
                startActivity(new Intent(getContext(), RecommendActivity.class));
                break;
            case R.id.tv_logout:
                logout();
                break;
            case R.id.tv_unRegister:
                unRegister();
                break;
            case R.id.rl_delay:
                // The label currently shown is passed as the selected option. On selection the
                // choice is saved and the label is re-read through refreshSelectOptions.
                SelectDialogFragment fragment = SelectDialogFragment.newInstance("延时播放",
                        getResources().getStringArray(R.array.array_count_time), tv_play_delay.getText().toString());
                fragment.setISelectListener(new SelectDialogFragment.ISelectListener() {
                    @Override
                    public void onSelect(String option, int position) {
                        ConfigEnv.updateCountDownTime(getContext(), option);
                        refreshSelectOptions();
                    }
                });
                fragment.show(getFragmentManager(), "item_count_time");
                break;
            default:
                break;
        }
    }


    /**
     * Only the close callback acts; onOkClicked is empty. After a 2000 ms delay on the main thread
     * it logs out, refreshes the header, hides the spinner and posts 1007. When remote config
     * requires login before use, it then opens SplashActivity and finishes the host activity.
     */
    private void unRegister() {
        UnRegisterDialog unRegisterDialog = UnRegisterDialog.newInstance();
        unRegisterDialog.setDialogListener(new UnRegisterDialog.IDialogListener() {
            @Override
            public void onCloseClicked() {
                showWaitingDialog("注销中...");
                ThreadUtil.runOnMainThread(() -> {
                    LoginUtil.logout();
                    refreshUserInfo();
                    hideWaitingDialog();
                    EventUtils.post(1007);
                    if (RemoteConfigEnv.isMustLoginBeforeUse(mContext)) {
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        mContext.startActivity(intent);
                        // The fragment may have left its activity during the delay; mContext is
                        // that activity still.
                        ((Activity) mContext).finish();
                    }
                }, 2000L);
            }

            @Override
            public void onOkClicked() {
            }
        });

        unRegisterDialog.show(mContext, "logout_dialog");
    }

    /**
     * Runs the same delayed sequence as unRegister, but stays on this page afterwards.
     */
    private void logout() {
        LogoutDialog logoutDialog = LogoutDialog.newInstance();
        logoutDialog.setDialogListener(new LogoutDialog.IDialogListener() {
            @Override
            public void onCloseClicked() {
                showWaitingDialog("退出登录中...");
                ThreadUtil.runOnMainThread(() -> {
                    LoginUtil.logout();
                    refreshUserInfo();
                    hideWaitingDialog();
                    EventUtils.post(1007);
                }, 2000L);
            }

            @Override
            public void onOkClicked() {
            }
        });

        logoutDialog.show(mContext, "logout_dialog");
    }

    /**
     * The message is set only when the dialog is created. Because hideWaitingDialog clears the
     * field, every show after a hide builds a fresh dialog with the new message. The dialog cannot
     * be cancelled, so the user waits out the delay.
     */
    private void showWaitingDialog(String msg) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(mContext);
            mWaitingDialog.setIndeterminate(false);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitingDialog.setMessage(msg);
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.show();
    }

    private void hideWaitingDialog() {
        if (mWaitingDialog == null) {
            return;
        }
        mWaitingDialog.dismiss();
        mWaitingDialog.cancel();
        // The field is cleared so the next showWaitingDialog creates a new dialog.
        mWaitingDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume so changes to ad or recommend availability made elsewhere show up
        // on return.
        bindRecommend();
    }

    private void refreshSelectOptions() {
        // Uses the same index-2 default as initViews, so the label matches after a selection.
        tv_play_delay.setText(ConfigEnv.getCountDownTime(getContext(), getResources().getStringArray(R.array.array_count_time)[2]));
    }

    private void bindRecommend() {
        boolean isOpen = AppManager.getInstance().isAdOpen(getContext());
        boolean hasRecommends = RecommendMgr.getInstance(getContext()).hasRecommends();
        if (isOpen && hasRecommends) {
            v_recommend_gap.setVisibility(View.VISIBLE);
            mr_recommend.setVisibility(View.VISIBLE);
            // The click listener is attached only when the entry is visible, so a hidden entry
            // never has a handler.
            mRootView.findViewById(R.id.rl_recommend).setOnClickListener(this);
        } else {
            v_recommend_gap.setVisibility(View.GONE);
            mr_recommend.setVisibility(View.GONE);
        }
    }


}
