/*
 * Draws four bars whose heights follow a sine of a step counter; a runnable that posts itself
 * again advances the step and redraws.
 */
package com.taotao.voicechange.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taotao.voicechange.R;

/**
 * The "now playing" bars: while started they jump every period ms; stopped they lie flat.
 */
public class FrequencyView extends View {
    private static final int BARS = 4;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also serves as the running flag: zero means stopped, and onDraw then draws the flat state.
     */
    private int mPeriod;
    private int mStep;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mStep++;
            invalidate();
            postDelayed(this, mPeriod);
        }
    };

    public FrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.colorAccent));
    }

    public void start(int period) {
        // Stopping first removes any earlier tick, so a second start doesn't run two chains at
        // once.
        stop();
        mPeriod = period;
        post(mTick);
    }

    public void stop() {
        removeCallbacks(mTick);
        mPeriod = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four bars and three gaps of equal width make seven slots: at width 140 each slot is 20
        // px, and the bars start at 0, 40, 80 and 120.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            // Stopped bars are 20% high; running ones range from 30% to 100%, and the 2i offset
            // keeps neighbours out of step. At step 0, bar 0 has sin 0, so it is 30% high.
            float level = mPeriod == 0 ? 0.2f : 0.3f + 0.7f * Math.abs((float) Math.sin((mStep + i * 2) * 0.9));
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), mPaint);
        }
    }
}
