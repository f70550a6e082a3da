/*
 * Shows a cancelable AlertDialog built from vip_dialog with two actions: the OK button only closes
 * it, while the unlock-with-VIP area closes it and opens VipActivity. The views and listeners are
 * created anew on each static show call.
 */
package com.taotao.voicechange.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.taotao.voicechange.R;
import com.taotao.voicechange.ui.activity.VipActivity;

public class VipDialog {

    public static void show(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.vip_dialog, null, false);
        builder.setView(root);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        root.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();

        });

        // The dialog is closed before VipActivity starts.
        root.findViewById(R.id.fl_unlock_with_vip).setOnClickListener(v -> {
            dialog.dismiss();
            VipActivity.start(activity);
        });

        // 显示
        dialog.show();
    }
}
