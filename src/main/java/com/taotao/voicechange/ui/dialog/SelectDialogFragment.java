/*
 * Presents a titled list of options, one check box each, and reports the tapped option with its
 * position. newInstance packs the title, options and current choice into the arguments;
 * onCreateView validates them, builds one row per option in array order and stores each row's text
 * and index in a TAG on its clickable view. A tap hands that pair to the ISelectListener if one is
 * set, then closes the dialog.
 */
package com.taotao.voicechange.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taotao.core.utils.LogUtil;
import com.taotao.core.utils.ToastUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.utils.ClickUtil;

public class SelectDialogFragment extends DialogFragment {

    private ISelectListener mISelectListener;

    public static SelectDialogFragment newInstance(String title, String[] items, String selectItem) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArray("options", items);
        bundle.putString("selectOption", selectItem);
        SelectDialogFragment selectDialogFragment = new SelectDialogFragment();
        selectDialogFragment.setArguments(bundle);
        return selectDialogFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_select, container, false);
        // The dialog cannot be built if the arguments are missing, the title is null or empty, or
        // the options array is null or empty; selectOption may be absent.
        boolean needFinish =
                getArguments() == null
                        || TextUtils.isEmpty(getArguments().getString("title"))
                        || getArguments().getStringArray("options") == null
                        || getArguments().getStringArray("options").length == 0;

        if (needFinish) {
            // After dismissing, it still returns the inflated but unfilled root, and the toast
            // tells the user loading failed.
            dismissAllowingStateLoss();
            ToastUtil.show("数据加载错误");
            return root;
        }

        String title = getArguments().getString("title");
        String[] options = getArguments().getStringArray("options");
        String selectOption = getArguments().getString("selectOption");
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);

        ClickUtil.expandTouchArea(root.findViewById(R.id.iv_close));
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        LinearLayout containerItems = root.findViewById(R.id.lv_items_container);
        // index counts rows from 0 and is what onSelect receives, so it matches the option's
        // position in the array.
        int index = 0;
        for (String option : options) {
            LogUtil.d("option " + option);
            // Inflating against root supplies layout parameters without attaching; the row is
            // added to the items container at the end of the loop.
            View view = inflater.inflate(R.layout.fragment_select_item, root, false);
            ((TextView) view.findViewById(R.id.tv_item_name)).setText(option);
            CheckBox checkBox = view.findViewById(R.id.item_cb);
            // A given selectOption checks every row whose text equals it, and none if nothing
            // matches; without one, only the first row is checked. For options {"A","B"}:
            // selectOption "B" checks B, while null or "" checks A.
            if (!TextUtils.isEmpty(selectOption)) {
                checkBox.setChecked(TextUtils.equals(selectOption, option));
            } else {
                checkBox.setChecked(index == 0);
            }

            // The row's text and index ride on the view's tag, and the click handler reads them
            // back from the clicked view.
            TAG tag = new TAG();
            tag.content = option;
            tag.index = index;

            View item = view.findViewById(R.id.option_item);
            item.setTag(tag);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TAG tag = (TAG) v.getTag();
                    LogUtil.d("onClick " + tag + " this " + SelectDialogFragment.this);
                    // A row without a tag is ignored and the dialog stays open.
                    if (tag == null) {
                        return;
                    }
                    LogUtil.d("tagValue " + tag);

                    if (mISelectListener != null) {
                        LogUtil.d("tagValue content " + tag.content);
                        mISelectListener.onSelect(tag.content, tag.index);
                    } else {
                        LogUtil.d("listener is null");
                    }
                    // The dialog closes after a tap even when no listener is set, so the choice is
                    // then not reported anywhere.
                    dismissAllowingStateLoss();
                }
            });
            index += 1;

            containerItems.addView(view);
        }


        return root;
    }

    public void setISelectListener(ISelectListener selectListener) {
        mISelectListener = selectListener;
    }

    public interface ISelectListener {

        void onSelect(String option, int index);

    }

    /**
     * Per-row payload read back on click: the option text and its 0-based position.
     */
    public static class TAG {

        public String content;
        public int index;
    }
}
