/*
 * Base screen that stores itself as mContext after super.onCreate. showToolbar finds the toolbar
 * views by id, makes the toolbar visible, and sets its title, title colour and back icon.
 */
package com.taotao.core.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taotao.core.R;

/**
 * Base of the app's screens: mContext is the activity itself; showToolbar fills the toolbar that
 * the screen's layout includes (layout core_toolbar).
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Call after setContentView with a layout that has these ids, or findViewById returns null and
     * this throws. titleColor must be a form that Color.parseColor accepts, such as "#333333", or
     * it throws IllegalArgumentException.
     */
    protected void showToolbar(String title, String titleColor, int backIcon) {
        View toolbar = findViewById(R.id.core_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(titleColor));
        ImageView back = findViewById(R.id.iv_toolbar_back);
        back.setImageResource(backIcon);
        back.setOnClickListener(v -> finish());
    }
}
