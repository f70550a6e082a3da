/*
 * Shows the complaint layout in a BaseDialog whose OK button only closes it.
 */
package com.taotao.voicechange.ui.dialog;

import android.view.View;

import com.taotao.voicechange.R;

/**
 * @Description: 投诉
 */
public class ComplaintDialog extends BaseDialog {
    @Override
    public int getLayoutID() {
        return R.layout.dialog_complaint;
    }

    @Override
    public void initView(View view) {
        // Dismissing with state loss allowed avoids an exception if the host state is already
        // saved.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
