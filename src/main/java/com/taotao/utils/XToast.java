/*
 * Shows short messages in one of two ways: a plain system toast, or a bar popped up near the
 * bottom of an activity with a tappable action. The bar closes when the action is tapped or after
 * 3.5 seconds. It needs a live activity window, and the plain toast is used otherwise.
 */
package com.taotao.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class XToast {
    /**
     * Milliseconds before the delayed dismiss removes the action bar.
     */
    private static final long CLICKABLE_TOAST_TIME = 3500;

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast-like bar at the bottom of the activity whose action text can be tapped; a plain toast
     * when the context has no window.
     */
    public static void showClickAbleToast(Context context, String message, String action, final View.OnClickListener listener) {
        // A finishing activity also takes the plain-toast path.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showToast(context, message);
            return;
        }
        View anchor = ((Activity) context).getWindow().getDecorView();
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xE0333333);
        int padding = ViewUtil.dip2px(context, 12);
        bar.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        // Zero width with weight 1 gives the message all the width the action text leaves.
        bar.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView actionView = new TextView(context);
        actionView.setText(action);
        actionView.setTextColor(0xFFFFC107);
        bar.addView(actionView);
        final PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A tap closes the bar first, then calls the listener if one was given.
        actionView.setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        // Placed 60 dp up from the bottom edge of the decor view.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, ViewUtil.dip2px(context, 60));
        // This dismiss still runs if a tap has already closed the bar.
        anchor.postDelayed(popup::dismiss, CLICKABLE_TOAST_TIME);
    }
}
