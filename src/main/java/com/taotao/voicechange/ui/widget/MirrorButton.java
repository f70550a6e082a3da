/*
 * A TextView that draws itself as a coloured circle with centred white text. Its look comes from
 * one of three states, and it can play a shrink-and-restore animation that it reports through
 * AnimateCallback.
 */
package com.taotao.voicechange.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The round record button: its colour and word follow the recording state, and a tap shrinks and
 * restores it before the callback hears the end of the animation.
 */
public class MirrorButton extends TextView {
    private static final long CLICK_ANIM_TIME = 150;
    private AnimateCallback mCallback;

    /**
     * Each state carries the label and ARGB fill colour that updateButtonState applies.
     */
    public enum State {
        PREPARE("开始录音", 0xFFE53935),
        RECORDING("停止录音", 0xFF6A4CFF),
        OK("去变声", 0xFF2E7D32);

        private final String text;
        private final int color;

        State(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    public interface AnimateCallback {
        void clickAnimStart();

        void clickAnimEnd();
    }

    public MirrorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        // Every button starts in PREPARE until its owner moves it on.
        updateButtonState(State.PREPARE);
    }

    public void setCallback(AnimateCallback callback) {
        mCallback = callback;
    }

    public void updateButtonState(State state) {
        // A new oval is made on each change, so states share no drawable.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(state.color);
        setBackground(circle);
        setText(state.text);
    }

    public void startClickAnim() {
        if (mCallback != null) {
            // clickAnimStart is heard at once, before any scaling.
            mCallback.clickAnimStart();
        }
        // Scales to 85% over 150 ms, then back to full size over another 150 ms, so clickAnimEnd
        // comes about 300 ms after the call.
        animate().scaleX(0.85f).scaleY(0.85f).setDuration(CLICK_ANIM_TIME).withEndAction(() ->
                animate().scaleX(1f).scaleY(1f).setDuration(CLICK_ANIM_TIME).withEndAction(() -> {
                    // The callback is read again at the end, so whichever one is set at that
                    // moment is told, and none if it was cleared meanwhile.
                    if (mCallback != null) {
                        mCallback.clickAnimEnd();
                    }
                }));
    }
}
