/*
 * Inflates the subclass's layout, binds its ButterKnife fields and then hands the root to
 * initView; the bindings are released when the view is destroyed.
 */
package com.taotao.voicechange.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A dialog on a layout: the subclass names the layout and fills its views; its ButterKnife
 * bindings are made before initView.
 */
public abstract class BaseDialog extends DialogFragment {
    private Unbinder mUnbinder;

    public abstract int getLayoutID();

    public abstract void initView(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutID(), container, false);
        // Binding comes before initView so the subclass's bound fields are already set when it
        // fills them.
        mUnbinder = ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran for this instance.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    public void show(Context context, String tag) {
        // The context must be a FragmentActivity; any other context fails the cast.
        show(((FragmentActivity) context).getSupportFragmentManager(), tag);
    }
}
