/*
 * Builds a dialog in code: a WebView loading the url fills the space above a row of two
 * equal-width buttons, cancel and download now. Either button first dismisses the dialog, then
 * calls onCancel or onConfirm on the callback, and with a null callback it only dismisses.
 */
package com.taotao.ads.gdt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Shows the page about an app an ad wants to download, and asks the user to confirm the download.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {

    public DownloadApkConfirmDialogWebView(Activity activity, String url, DownloadConfirmCallBack callBack) {
        super(activity);
        // Touches outside the dialog do not close it, so it closes only through dismissal, such as
        // the buttons.
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        // A height of 0 with weight 1 gives the WebView all the height the button row leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, "取消", () -> {
            if (callBack != null) {
                callBack.onCancel();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(activity, "立即下载", () -> {
            if (callBack != null) {
                callBack.onConfirm();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Dismisses before running the action, so the callback runs with the dialog already closing.
     */
    private TextView button(Activity activity, String text, Runnable action) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setPadding(24, 24, 24, 24);
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        return button;
    }
}
