/*
 * Stand-in for WaveLineView (jaygoo.widget.wlv, not served by any registry here): a wave line that
 * moves while started and lies still when stopped.
 */
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one sine line across the view, moving its phase every 50 ms only while started and not
 * paused; once stopped, it draws a flat line at mid-height.
 */
public class WaveLineView extends View {
    private static final long FRAME_TIME = 50;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mRunning;
    private boolean mPaused;
    private float mPhase;
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mPhase += 0.4f;
            invalidate();
            postDelayed(this, FRAME_TIME);
        }
    };

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(0xFF6A4CFF);
    }

    public void startAnim() {
        mRunning = true;
        schedule();
    }

    public void stopAnim() {
        mRunning = false;
        schedule();
        invalidate();
    }

    public void onResume() {
        mPaused = false;
        schedule();
    }

    public void onPause() {
        mPaused = true;
        schedule();
    }

    public void release() {
        mRunning = false;
        schedule();
    }

    private void schedule() {
        removeCallbacks(mFrame);
        if (mRunning && !mPaused) {
            post(mFrame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float amplitude = mRunning ? getHeight() / 3f : 0;
        mPath.reset();
        mPath.moveTo(0, mid);
        for (int x = 0; x <= getWidth(); x += 4) {
            mPath.lineTo(x, mid + amplitude * (float) Math.sin(x / 30f + mPhase));
        }
        canvas.drawPath(mPath, mPaint);
    }
}
