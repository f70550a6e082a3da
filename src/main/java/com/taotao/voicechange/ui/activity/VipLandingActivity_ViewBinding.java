/*
 * Connects VipLandingActivity to its layout by looking up views by id and storing five of them in
 * the activity's fields. Clicks on the header, the open button and the two payment rows are routed
 * to onViewClicked. The four clickable views are also kept here so unbind can remove their
 * listeners. unbind reverses this work once and clears the target.
 */
package com.taotao.voicechange.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taotao.voicechange.R;

public class VipLandingActivity_ViewBinding implements Unbinder {
    private VipLandingActivity target;

    private View llHeaderView;
    private View tvOpenVipView;
    private View llAlipayView;
    private View llWxPayView;

    /**
     * Searches from the window's decor view, so any view in the activity's content can be found.
     */
    public VipLandingActivity_ViewBinding(VipLandingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VipLandingActivity_ViewBinding(final VipLandingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the string names the
        // field and method in that error. The header is both a field and a click source.
        view = Utils.findRequiredView(source, R.id.ll_header, "field 'll_header' and method 'onViewClicked'");
        target.ll_header = view;
        llHeaderView = view;
        // The debouncing listener drops a second click that comes right after the first, so a fast
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_good_name = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'tv_good_name'", TextView.class);
        target.tv_good_price = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'tv_good_price'", TextView.class);
        target.iv_alipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'iv_alipay'", ImageView.class);
        target.iv_wx_pay = Utils.findRequiredViewAsType(source, R.id.iv_wx_pay, "field 'iv_wx_pay'", ImageView.class);
        // The open button and the payment rows have no target field; only this binding keeps them,
        // for unbind.
        view = Utils.findRequiredView(source, R.id.tv_open_vip, "method 'onViewClicked'");
        tvOpenVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_alipay, "method 'onViewClicked'");
        llAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wx_pay, "method 'onViewClicked'");
        llWxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VipLandingActivity target = this.target;
        // A second unbind throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_header = null;
        target.tv_good_name = null;
        target.tv_good_price = null;
        target.iv_alipay = null;
        target.iv_wx_pay = null;

        // Removing the listeners ends their references to the target, so the views no longer reach
        // the activity.
        llHeaderView.setOnClickListener(null);
        llHeaderView = null;
        tvOpenVipView.setOnClickListener(null);
        tvOpenVipView = null;
        llAlipayView.setOnClickListener(null);
        llAlipayView = null;
        llWxPayView.setOnClickListener(null);
        llWxPayView = null;
    }
}
