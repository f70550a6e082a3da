/*
 * Shows the dialog_logout layout as a two-button confirmation inside a BaseDialog. The caller
 * creates it with newInstance, registers an IDialogListener through setDialogListener, and is told
 * which button was pressed; either button then closes the dialog. Click handling arrives through
 * the @OnClick method, so initView stays empty.
 */
package com.taotao.voicechange.ui.dialog;

import android.view.View;

import butterknife.OnClick;

import com.taotao.voicechange.R;

public class LogoutDialog extends BaseDialog {

    boolean isAdd;
    private IDialogListener mDialogListener;

    public static LogoutDialog newInstance() {
        return new LogoutDialog();
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_logout;
    }

    @Override
    public void initView(View view) {

    }

    /**
     * The listener is optional: with none set, each button still dismisses the dialog. Any other
     * view id falls through the switch and does nothing.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (mDialogListener != null) {
                    mDialogListener.onCloseClicked();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_ok:
                if (mDialogListener != null) {
                    mDialogListener.onOkClicked();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    public void setDialogListener(IDialogListener dialogListener) {
        mDialogListener = dialogListener;
    }


    public interface IDialogListener {
        void onOkClicked();

        void onCloseClicked();
    }

}
