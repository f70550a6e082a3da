/*
 * Shows one VIP product whose name, price and per-channel product ids arrive as Intent extras. The
 * user picks Alipay or WeChat pay, and the open button checks login and VIP status before starting
 * an order through OrderPayManager. The two payment rows set the mUseAlipay flag, and it is read
 * only when paying, so the last tap wins. A non-cancelable waiting dialog is shown before each
 * order and closed by every listener callback and by onDestroy. A successful payment finishes the
 * screen and posts event code 1005 through EventUtils.
 */
package com.taotao.voicechange.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.login.http.bean.User;
import com.common.login.http.utils.LoginUtil;
import com.common.vip.order.OrderPayManager;
import com.common.vip.order.listener.IOrderPayListener;
import com.gyf.immersionbar.ImmersionBar;
import com.taotao.core.base.BaseActivity;
import com.taotao.utils.LogUtil;
import com.taotao.utils.XToast;
import com.taotao.voicechange.R;
import com.taotao.voicechange.utils.StatusBarUtils;
import com.taotao.voicechange.utils.eventbus.EventUtils;

public class VipLandingActivity extends BaseActivity {

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy; its unbind clears the
     * annotated view fields below.
     */
    private Unbinder mUnBinder;
    @BindView(R.id.ll_header)
    View ll_header;
    @BindView(R.id.tv_good_name)
    TextView tv_good_name;
    @BindView(R.id.tv_good_price)
    TextView tv_good_price;
    @BindView(R.id.iv_alipay)
    ImageView iv_alipay;
    @BindView(R.id.iv_wx_pay)
    ImageView iv_wx_pay;

    private String mGoodName;
    private String mAliPayGoodId;
    private String mWXGoodId;
    private String mMoney;

    private ProgressDialog mWaitingDialog;

    /**
     * Defaults to Alipay, so a user who never taps a payment row pays through Alipay.
     */
    private boolean mUseAlipay = true;//是否使用支付宝支付

    /**
     * The extra keys must match those read in initView. An empty name or price there closes the
     * screen, while the two product ids are not checked and go to the order call as they are.
     */
    public static void start(Context context, String goodName, String aliPayGoodId, String wxGoodId, String money) {

        Intent starter = new Intent(context, VipLandingActivity.class);
        starter.putExtra("goodName", goodName);
        starter.putExtra("aliPayGoodId", aliPayGoodId);
        starter.putExtra("wxGoodId", wxGoodId);
        starter.putExtra("money", money);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_landing);
        // Binding must run before checkHeaderPosition and initView, which both use the bound
        // views.
        mUnBinder = ButterKnife.bind(this);
        ImmersionBar.with(this)
                .init();
        checkHeaderPosition();
        initView();
    }

    /**
     * Sets the header's top margin to the status bar height so the header starts below the status
     * bar area. The cast requires the header's parent to be a LinearLayout, else a
     * ClassCastException is thrown.
     */
    private void checkHeaderPosition() {
        View ll_header = findViewById(R.id.ll_header);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_header.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeightExactly(mContext);
        ll_header.setLayoutParams(layoutParams);
    }

    protected void initView() {
        // Without an Intent there is nothing to show, so the screen closes at once; the return
        // keeps the code below from reading extras.
        if (getIntent() == null) {
            finish();
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_header.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeightExactly(mContext);
        ll_header.setLayoutParams(layoutParams);
        ImmersionBar.with(this).init();
        mGoodName = getIntent().getStringExtra("goodName");
        mAliPayGoodId = getIntent().getStringExtra("aliPayGoodId");
        mWXGoodId = getIntent().getStringExtra("wxGoodId");
        mMoney = getIntent().getStringExtra("money");
        // Name and price are required for the two labels; either one missing or empty closes the
        // screen before the labels are set.
        if (TextUtils.isEmpty(mGoodName) || TextUtils.isEmpty(mMoney)) {
            finish();
            return;
        }
        tv_good_name.setText(getString(R.string.app_name) + mGoodName);
        // The price is followed by the yuan character, e.g. money "30" is shown as "30元".
        tv_good_price.setText(mMoney + "元");
    }

    /**
     * One handler serves four views. Tapping the header closes the screen, and the two payment
     * rows only change the chosen channel without paying.
     */
    @OnClick({R.id.ll_alipay, R.id.ll_header, R.id.ll_wx_pay, R.id.tv_open_vip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay:
                useAlipay(true);
                break;
            case R.id.ll_header:
                finish();
                break;
            case R.id.ll_wx_pay:
                useAlipay(false);
                break;
            case R.id.tv_open_vip:
                checkOpenVip();
                break;
        }
    }

    //校验并开通vip
    private void checkOpenVip() {
        // A logged-out user gets a toast and the login screen, and no order is made. The user is
        // read again below, so both checks see the current login state.
        if(LoginUtil.getUser()==null){
            XToast.showToast(mContext,"您尚未登录");
            LoginActivity.start(mContext);
            return;
        }
        if (LoginUtil.getUser().isVip()) {
            XToast.showToast(mContext,"您已经是VIP会员啦");
            return;
        }
        // Reached only by a logged-in user who is not yet VIP.
        selectPayChannel();
    }

    private void selectPayChannel() {
        if (mUseAlipay) {
            payWithAlipay();
        } else {
            payWithWx();
        }
    }

    private void payWithAlipay() {
        LogUtil.d("Use Alipay");
        // The user can't cancel the dialog, so each of the four listener callbacks below hides it
        // before its toast.
        showWaitingDialog("支付中...");
        OrderPayManager.getInstance().orderPay(this, "alipay", mAliPayGoodId, mMoney, new IOrderPayListener() {
            @Override
            public void onGenerateOrderFail() {
                hideWaitingDialog();
                XToast.showToast(mContext, "生成订单失败");
            }

            @Override
            public void onPayFail() {
                hideWaitingDialog();
                XToast.showToast(mContext, "支付失败");
            }

            @Override
            public void onQueryPayFail() {
                hideWaitingDialog();
                XToast.showToast(mContext, "查询支付状态失败，若您已支付，重启即可获得会员");
            }

            // On success the screen is closed and event code 1005 is posted; the toast still uses
            // mContext after finish.
            @Override
            public void onPaySuccess(User user) {
                hideWaitingDialog();
                finish();
                EventUtils.post(1005);
                XToast.showToast(mContext, "恭喜您，开通会员成功");
            }
        });
    }


    private void payWithWx() {
        LogUtil.d("Use WXPay");
        // Checked before the dialog is shown, so a missing app only produces a toast and no order.
        if (!isInstalled(mContext, "com.tencent.mm")) {
            XToast.showToast(mContext, "您尚未安装微信");
            return;
        }
        showWaitingDialog("支付中...");
        // Same flow as payWithAlipay but with the "wx" channel and the WeChat product id; the
        // callbacks behave the same way.
        OrderPayManager.getInstance().orderPay(this, "wx", mWXGoodId, mMoney, new IOrderPayListener() {
            @Override
            public void onGenerateOrderFail() {
                hideWaitingDialog();
                XToast.showToast(mContext, "生成订单失败");
            }

            @Override
            public void onPayFail() {
                hideWaitingDialog();
                XToast.showToast(mContext, "支付失败");
            }

            @Override
            public void onQueryPayFail() {
                hideWaitingDialog();
                XToast.showToast(mContext, "查询支付状态失败，若您已支付，重启即可获得会员");
            }

            @Override
            public void onPaySuccess(User user) {
                hideWaitingDialog();
                finish();
                EventUtils.post(1005);
                XToast.showToast(mContext, "恭喜您，开通会员成功");
            }
        });

    }

    /**
     * Keeps the two check icons opposite: true selects the Alipay icon and clears the WeChat one,
     * and false does the reverse.
     */
    private void useAlipay(boolean useAlipay) {
        mUseAlipay = useAlipay;
        iv_alipay.setImageResource(useAlipay ? R.drawable.ic_checkbox_selected : R.drawable.ic_checkbox_unselected);
        iv_wx_pay.setImageResource(useAlipay ? R.drawable.ic_checkbox_unselected : R.drawable.ic_checkbox_selected);
    }

    /**
     * 根据包名判断程序是否已经安装过
     * 如果安装过则返回true
     * 如果没有安装过则返回false
     *
     * @param context  上下文
     * @param packageName 程序包名称
     * @return true(安装过)or false(没有安装过)
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reuses an existing dialog and sets the message only when creating one. Because
     * hideWaitingDialog drops the reference, each show after a hide builds a new dialog with the
     * given text.
     */
    private void showWaitingDialog(String content) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(mContext);
            mWaitingDialog.setIndeterminate(false);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitingDialog.setMessage(content);
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.show();
    }

    /**
     * Does nothing when no dialog exists, and clears the field after closing, so later calls do
     * nothing until the next show.
     */
    private void hideWaitingDialog() {
        if (mWaitingDialog == null)
            return;
        mWaitingDialog.dismiss();
        mWaitingDialog.cancel();
        mWaitingDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the screen goes away during payment, then unbinds so
        // the view fields and click listeners are released.
        hideWaitingDialog();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }
}
