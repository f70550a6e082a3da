/*
 * Shows a message passed to newInstance and reports whether the user pressed OK or cancel. The
 * text travels through the fragment arguments under the key "content", so initView reads it back
 * from there and survives fragment recreation. Both buttons notify the optional IActionListener
 * and then close the dialog.
 */
package com.taotao.voicechange.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taotao.voicechange.R;

public class PermissionDialog extends BaseDialog {
    private IActionListener iActionListener;

    public static PermissionDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        PermissionDialog permissionDialog = new PermissionDialog();
        permissionDialog.setArguments(bundle);
        return permissionDialog;
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_permission;
    }

    @Override
    public void initView(View view) {
        // Without arguments the method returns before binding anything, leaving the text empty and
        // neither button wired.
        if (getArguments() == null) {
            return;
        }
        String content = getArguments().getString("content");
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        // The listener is called before dismissal is requested, so its callback runs first.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (iActionListener != null) {
                iActionListener.onOk();
            }
            dismissAllowingStateLoss();
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (iActionListener != null) {
                iActionListener.onCancel();
            }
            dismissAllowingStateLoss();
        });

    }

    public void setActionListener(IActionListener actionListener) {
        iActionListener = actionListener;
    }

    public interface IActionListener {
        void onOk();

        void onCancel();
    }
}
