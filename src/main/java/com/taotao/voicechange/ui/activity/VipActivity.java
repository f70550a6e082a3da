/*
 * Shows the membership purchase screen. On creation it binds views, moves the header below the
 * status bar, subscribes to bus events, starts a looping animation, highlights the chosen plan and
 * fills the user header. The chosen plan is held in mSelect. The year, season and month tiles
 * change it, and it drives both the highlight with the price text and the product handed to
 * VipLandingActivity. Purchase clicks need a logged-in user who is not yet a VIP; otherwise they
 * show a toast, and also open LoginActivity when no one is logged in.
 */
package com.taotao.voicechange.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.common.login.http.utils.LoginUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.taotao.core.base.BaseActivity;
import com.taotao.utils.XToast;
import com.taotao.voicechange.R;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.utils.AppUtil;
import com.taotao.voicechange.utils.StatusBarUtils;
import com.taotao.voicechange.utils.eventbus.EventInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity {
    /**
     * Each plan constant is both the key stored in mSelect and the number shown after the currency
     * sign in tv_select_money; for example, YEAR shows "￥18". Changing a value changes both the
     * matching and the displayed amount.
     */
    public static int YEAR = 18;
    public static int SEASON = 9;
    public static int MONTH = 6;
    public static int FOREVER = 36;
    @BindView(R.id.lav_forever)
    LottieAnimationView lav_forever;

    @BindView(R.id.ll_header)
    View ll_header;

    @BindView(R.id.ll_year)
    LinearLayout ll_year;
    @BindView(R.id.tv_year_title)
    TextView tv_year_title;
    @BindView(R.id.tv_year_money)
    TextView tv_year_money;
    @BindView(R.id.ll_season)
    LinearLayout ll_season;
    @BindView(R.id.tv_season_title)
    TextView tv_season_title;
    @BindView(R.id.tv_season_money)
    TextView tv_season_money;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;
    @BindView(R.id.tv_month_title)
    TextView tv_month_title;
    @BindView(R.id.tv_month_money)
    TextView tv_month_money;
    @BindView(R.id.tv_vip_agreement)
    TextView tv_vip_agreement;
    @BindView(R.id.tv_select_money)
    TextView tv_select_money;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_info)
    TextView tv_info;
    /**
     * Holds the binding made in onCreate so onDestroy can clear the view fields and click
     * listeners.
     */
    private Unbinder mUnBinder;
    /**
     * Starts on the yearly plan, so the yearly tile is highlighted and "￥18" is shown before any
     * tap.
     */
    private int mSelect = YEAR;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Binding must come before the helper calls below, since startLottieAnim,
        // updateSelectPrice and refreshUserInfo all read bound fields.
        mUnBinder = ButterKnife.bind(this);
        ImmersionBar.with(this).init();
        checkHeaderPosition();
        // The check stops a second register call, which the event bus rejects with an exception,
        // if this instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Hides the first functions block only when the app channel equals this exact channel
        // name; every other channel keeps it visible.
        if (TextUtils.equals(AppUtil.getChannel(mContext), "vivo")) {
            findViewById(R.id.ll_functions_0).setVisibility(View.GONE);

        }
        startLottieAnim();
        updateSelectPrice();
        refreshUserInfo();
    }

    /**
     * Chooses the header text from three login states: no user, a VIP user whose second line shows
     * getVipDate(), and a logged-in user without VIP. It runs at creation and again on bus event
     * 1006, so it reads the current user each time instead of caching it.
     */
    private void refreshUserInfo() {
        if (LoginUtil.getUser() == null) {
            tv_name.setText("未登录");
            tv_info.setText("获得会员特权");
        } else {
            if (LoginUtil.getUser().isVip()) {
                tv_name.setText("VIP会员");
                tv_info.setText(LoginUtil.getUser().getVipDate());

            } else {
                tv_name.setText("普通用户");
                tv_info.setText("获得会员特权");
            }
        }
    }

    /**
     * Sets the header's top margin to the exact status bar height so the header starts below the
     * status bar rather than under it. The cast assumes the header's parent is a RelativeLayout;
     * any other parent type would throw ClassCastException.
     */
    private void checkHeaderPosition() {
        View titleBar = findViewById(R.id.ll_header);
        RelativeLayout.LayoutParams titleBarLayoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeightExactly(mContext);
        titleBarLayoutParams.topMargin = statusBarHeight;
        titleBar.setLayoutParams(titleBarLayoutParams);
    }


    /**
     * Handles every click wired in the binding class. The header closes the screen, both open
     * controls and the forever tile start a purchase check, and the agreement opens a web page.
     * The three plan tiles set mSelect and repaint, and the user area opens login only when no one
     * is logged in.
     */
    @OnClick({R.id.rl_user, R.id.tv_open_vip, R.id.ll_header, R.id.ll_open_vip, R.id.tv_vip_agreement, R.id.ll_year, R.id.ll_season, R.id.ll_month, R.id.rl_forever})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_header:
                finish();
                break;
            case R.id.ll_open_vip:
            case R.id.tv_open_vip:
                checkOpenVip();
                break;
            case R.id.tv_vip_agreement:
                WebActivity.start(mContext, "会员服务协议", ConfigEnv.VIP_AGREEMENT);
                break;
            case R.id.ll_year:
                mSelect = YEAR;
                updateSelectPrice();
                break;
            case R.id.ll_season:
                mSelect = SEASON;
                updateSelectPrice();
                break;
            case R.id.ll_month:
                mSelect = MONTH;
                updateSelectPrice();
                break;
            case R.id.rl_forever:
                checkOpenForeverVip();
                break;
            // A logged-in user tapping the user area gets no response.
            case R.id.rl_user:
                if (LoginUtil.getUser() == null) {
                    LoginActivity.start(mContext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Repaints all three tiles from mSelect alone. The matching tile gets the selected background
     * and colour on its title and money text, the other two get the plain look, and the price line
     * shows mSelect. For example, after a tap on the season tile mSelect is 9, only the season
     * tile is highlighted, and "￥9" is shown.
     */
    private void updateSelectPrice() {
        ll_year.setBackgroundResource(mSelect == YEAR ? R.drawable.ic_vip_selected : R.drawable.vip_functions_background);
        tv_year_title.setTextColor(getResources().getColor(mSelect == YEAR ? R.color.vip_title_select_color : R.color.vip_title_not_select_color));
        tv_year_money.setTextColor(getResources().getColor(mSelect == YEAR ? R.color.vip_title_select_color : R.color.vip_title_not_select_color));
        ll_season.setBackgroundResource(mSelect == SEASON ? R.drawable.ic_vip_selected : R.drawable.vip_functions_background);
        tv_season_title.setTextColor(getResources().getColor(mSelect == SEASON ? R.color.vip_title_select_color : R.color.vip_title_not_select_color));
        tv_season_money.setTextColor(getResources().getColor(mSelect == SEASON ? R.color.vip_title_select_color : R.color.vip_title_not_select_color));
        ll_month.setBackgroundResource(mSelect == MONTH ? R.drawable.ic_vip_selected : R.drawable.vip_functions_background);
        tv_month_title.setTextColor(getResources().getColor(mSelect == MONTH ? R.color.vip_title_select_color : R.color.vip_title_not_select_color));
        tv_month_money.setTextColor(getResources().getColor(mSelect == MONTH ? R.color.vip_title_select_color : R.color.vip_title_not_select_color));
        tv_select_money.setText("￥" + mSelect);
    }


    /**
     * Cancels any running playback before loading the asset, so calling this again restarts from
     * the beginning; the animation then repeats until cancelled.
     */
    private void startLottieAnim() {
        if (lav_forever.isAnimating()) {
            lav_forever.cancelAnimation();
        }
        lav_forever.setAnimation("gift.json");
        lav_forever.setRepeatCount(LottieDrawable.INFINITE);
        lav_forever.playAnimation();
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the view fields and click listeners, and unregistering stops bus events
        // from reaching a destroyed screen.
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Maps mSelect to a product id, name and total price string, then passes them, with mSelect as
     * text, to VipLandingActivity. For example, mSelect 6 gives id "32", the monthly name and
     * total "30", with "6" as the last argument. A null user is sent to login instead, and a VIP
     * user only gets a toast.
     */
    private void checkOpenVip() {
        if (LoginUtil.getUser() == null) {
            XToast.showToast(mContext, "您尚未登录");
            LoginActivity.start(mContext);
        } else {
            if (LoginUtil.getUser().isVip()) {
                XToast.showToast(mContext, "您已经是VIP会员啦");
            } else {
                String productId, productName, totalPrice;
                if (mSelect == YEAR) {
                    productId = "34";
                    productName = "年度会员";
                    totalPrice = "23";
                } else if (mSelect == SEASON) {
                    productId = "33";
                    productName = "季度会员";
                    totalPrice = "22";

                } else if (mSelect == MONTH) {
                    productId = "32";
                    productName = "月度会员";
                    totalPrice = "30";

                } else {
                    productId = "35";
                    productName = "永久会员";
                    totalPrice = "24";
                }
                VipLandingActivity.start(mContext, productName, productId, totalPrice, String.valueOf(mSelect));
            }
        }
    }

    /**
     * Uses the same login and VIP gate as checkOpenVip, but always sends the fixed forever product
     * with FOREVER, leaving mSelect and the highlighted tile unchanged.
     */
    private void checkOpenForeverVip() {
        if (LoginUtil.getUser() == null) {
            XToast.showToast(mContext, "您尚未登录");
            LoginActivity.start(mContext);
        } else {
            if (LoginUtil.getUser().isVip()) {
                XToast.showToast(mContext, "您已经是VIP会员啦");
            } else {
                VipLandingActivity.start(mContext, "永久会员", "35", "24", String.valueOf(FOREVER));

            }
        }
    }


    /**
     * Runs on the main thread because both branches touch views or finish the activity. Id 1005
     * closes the screen, 1006 refreshes the header text, and any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInfo info) {
        switch (info.getId()) {
            case 1005:
                finish();
                break;
            case 1006:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }
}
