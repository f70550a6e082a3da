/*
 * Binds LoginActivity's layout into its fields and sends taps on six views to its single
 * onViewClicked handler, which tells them apart by the view passed in. Lookups go through
 * ButterKnife's required-view helpers, which throw an error naming the field when an id is missing
 * or the view has the wrong type. Views that carry a click listener are also kept here so that
 * unbind can detach their listeners. unbind may run only once, and afterwards the activity's bound
 * fields are null.
 */
package com.taotao.voicechange.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taotao.voicechange.R;

/**
 * Binds the views and click targets for LoginActivity. All views are required, so a layout without
 * one of these ids fails during binding.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the bindings were already
     * cleared.
     */
    private LoginActivity target;

    /**
     * Kept only so unbind can remove their listeners; the agreement and privacy views have no
     * field in the activity, so these are their only references here.
     */
    private View tvSendCodeView;
    private View tvLoginView;
    private View tvWxLoginView;
    private View llHeaderView;
    private View tvAgreementView;
    private View tvPrivacyView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Binds against the window's decor view, so every id is searched in the whole activity
        // layout; the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
        target.view_code_line = Utils.findRequiredView(source, R.id.view_code_line, "field 'view_code_line'");
        target.cb_privacy_agreement = Utils.findRequiredViewAsType(source, R.id.cb_privacy_agreement, "field 'cb_privacy_agreement'", CheckBox.class);
        target.tv_welcome = Utils.findRequiredViewAsType(source, R.id.tv_welcome, "field 'tv_welcome'", TextView.class);
        target.et_phonenum = Utils.findRequiredViewAsType(source, R.id.et_phonenum, "field 'et_phonenum'", EditText.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        // The same found view serves as the field, through castView, and as the click target, so
        // both refer to one instance. Each listener is ButterKnife's debouncing listener, which
        // passes the view to onViewClicked and drops further clicks on any such view until the
        // main thread's next message has run.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tv_send_code' and method 'onViewClicked'");
        target.tv_send_code = Utils.castView(view, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
        tvSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'onViewClicked'");
        target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
        tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wx_login, "field 'tv_wx_login' and method 'onViewClicked'");
        target.tv_wx_login = Utils.castView(view, R.id.tv_wx_login, "field 'tv_wx_login'", TextView.class);
        tvWxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.v_phone_num_line = Utils.findRequiredView(source, R.id.v_phone_num_line, "field 'v_phone_num_line'");
        // ll_header is bound as a plain View, so no cast is needed.
        view = Utils.findRequiredView(source, R.id.ll_header, "field 'll_header' and method 'onViewClicked'");
        target.ll_header = view;
        llHeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Agreement and privacy take clicks only; no field is set, so the error text names just
        // the method.
        view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
        tvAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
        tvPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field first makes a second unbind throw
        // instead of touching a released activity.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_code = null;
        target.view_code_line = null;
        target.cb_privacy_agreement = null;
        target.tv_welcome = null;
        target.et_phonenum = null;
        target.et_code = null;
        target.tv_send_code = null;
        target.tv_login = null;
        target.tv_wx_login = null;
        target.v_phone_num_line = null;
        target.ll_header = null;

        // The listeners capture target, so removing them stops the views from holding the
        // activity.
        tvSendCodeView.setOnClickListener(null);
        tvSendCodeView = null;
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
        tvWxLoginView.setOnClickListener(null);
        tvWxLoginView = null;
        llHeaderView.setOnClickListener(null);
        llHeaderView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
        tvPrivacyView.setOnClickListener(null);
        tvPrivacyView = null;
    }
}
