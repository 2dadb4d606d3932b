/*
 * Draws a translucent black veil over the whole view, then the load icon and a white ring in one
 * centred square a third of the shorter side. setLoadIcon and setCurrent store their value and
 * invalidate, so onDraw picks up the latest icon and percentage. With no icon set, only the veil
 * and ring are drawn.
 */
package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers a picture, video or mail bubble while its file loads: a dark veil, the load icon in the
 * middle and a ring around it filled to the current percentage (0..100).
 */
public class MessageLoadProgressView extends View {

    private final Paint mVeilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private Drawable mLoadIcon;
    private int mCurrent;

    public MessageLoadProgressView(Context context) {
        this(context, null);
    }

    public MessageLoadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 0x66 of 0xFF, about 40 percent, lets the bubble show through.
        mVeilPaint.setColor(Color.argb(0x66, 0, 0, 0));
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Three dp converted to pixels with the screen density.
        mRingPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadIcon(int resId) {
        mLoadIcon = getResources().getDrawable(resId);
        invalidate();
    }

    public void setCurrent(int current) {
        mCurrent = Math.max(0, Math.min(100, current));
        invalidate();
    }

    public int getCurrent() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mVeilPaint);
        // In a 300 by 180 view the square is 60 px, centred at (150, 90).
        float size = Math.min(w, h) / 3f;
        float cx = w / 2f;
        float cy = h / 2f;
        if (mLoadIcon != null) {
            int half = (int) (size / 2);
            mLoadIcon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            mLoadIcon.draw(canvas);
        }
        mRing.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // Starts at -90 degrees, the top, and sweeps clockwise, so 25 gives a quarter ring;
        // useCenter false draws only the arc, not a wedge.
        canvas.drawArc(mRing, -90, 360f * mCurrent / 100f, false, mRingPaint);
    }
}
