/*
 * Draws a grey track across the whole view and a blue bar from the left edge whose width is the
 * stored percentage of the width. setCurrent clamps and redraws, and autoProgress feeds setCurrent
 * from an animator, so both paths share one clamped value.
 */
package com.garlatro.chat.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin bar under a file bubble that shows the transfer percentage (0..100). autoProgress runs
 * the bar from where it is to full, for a transfer that ended without further progress reports.
 */
public class FileProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mCurrent;

    public FileProgressView(Context context) {
        this(context, null);
    }

    public FileProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(Color.parseColor("#E0E0E0"));
        mBarPaint.setColor(Color.parseColor("#1E7BF6"));
    }

    public void setCurrent(long current) {
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        mCurrent = Math.max(0, Math.min(100, current));
        invalidate();
    }

    public long getCurrent() {
        return mCurrent;
    }

    public void autoProgress() {
        // Counts up from the current value to 100 over 300 ms; every frame goes through
        // setCurrent, which redraws.
        ValueAnimator animator = ValueAnimator.ofInt((int) mCurrent, 100);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setCurrent((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mTrackPaint);
        // Float division keeps partial pixels: a 250 px wide view at 35 draws a bar 87.5 px wide.
        canvas.drawRect(0, 0, w * mCurrent / 100f, h, mBarPaint);
    }
}
