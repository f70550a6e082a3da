/*
 * Part of the ad SDK stand-ins (the Pangle and GDT SDKs are not served here): the plain
 * placeholder ad they show, a solid box with the word 广告 and a close button.
 */
package com.stub.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdPlaceholder {
    public static final int AD_COLOR = 0xFFFFB300;
    private static final int CLOSE_COLOR = 0xFF424242;

    /**
     * The ad box: a tap on it runs onClick, a tap on its close button runs onClose.
     */
    public static FrameLayout create(Context context, String closeText, Runnable onClick, Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(AD_COLOR);
        box.setOnClickListener(v -> onClick.run());
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.BLACK);
        word.setTextSize(20);
        box.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(CLOSE_COLOR);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> onClose.run());
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }

    /**
     * Shows the ad over the whole activity (an interstitial or a video): onShow when it is up,
     * onClose after the user closed it.
     */
    public static Dialog showFullScreen(Activity activity, Runnable onShow, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(create(activity, "关闭", onClick, () -> {
            dialog.dismiss();
            onClose.run();
        }));
        dialog.show();
        onShow.run();
        return dialog;
    }

    public static void runOnMain(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }

    public static void attach(ViewGroup container, View ad) {
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
