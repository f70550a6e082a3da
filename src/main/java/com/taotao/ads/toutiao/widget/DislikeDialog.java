/*
 * Builds a vertical list with one clickable text row per filter word in the dislike info. Clicking
 * a row dismisses the dialog and then passes that row's word to the listener, if any. Because the
 * listener is read at click time, it can be set after construction.
 */
package com.taotao.ads.toutiao.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * Lets the user say why an ad is unwanted: one row per reason the ad gives.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Null until setOnDislikeItemClick is called; until then a click only dismisses the dialog.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Activity activity, DislikeInfo dislikeInfo) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (FilterWord word : dislikeInfo.getFilterWords()) {
            TextView row = new TextView(activity);
            row.setText(word.getName());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(word);
                }
            });
            root.addView(row);
        }
        setContentView(root);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
