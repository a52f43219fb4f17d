/*
 * Draws a faint full ring, and over it a solid arc whose sweep is progress over max of a full
 * turn, starting at the top. While touch is enabled, each touch maps its angle round the centre to
 * a progress value through setProgress, which redraws.
 */
package com.lorvirio.WakeUpAlarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that shows progress out of max as an arc clockwise from the top; when touch is enabled,
 * touching the ring sets the progress to the touched angle.
 */
public class CircularSeekBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private int mMax = 100;
    private int mProgress;
    private boolean mTouchEnabled = true;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, shared by both paints so the arc covers the ring exactly.
        float width = 12 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(width);
        mRingPaint.setColor(0x40FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setColor(0xFFFFFFFF);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setIsTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth() / 2;
        // Half the stroke is inset on each side so it stays inside the view; a 200x300 view with a
        // 12 px stroke gives a 188 px square ring from (6, 56) to (194, 244).
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        mRing.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
                (getHeight() + size) / 2);
        canvas.drawOval(mRing, mRingPaint);
        // -90 degrees is the top; progress 25 of 100 sweeps 90 degrees clockwise.
        canvas.drawArc(mRing, -90, 360f * mProgress / mMax, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled)
            return false;
        // Angle clockwise from the top, 0 to 360
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        // A touch level with the centre on its right gives atan2(dx, 0) = 90, so progress 25 of
        // 100; one on its left gives -90, shifted to 270 and so progress 75.
        setProgress((int) Math.round((angle + 360) % 360 * mMax / 360));
        return true;
    }
}
