package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The frame of a notice or topic bubble. Its side (LEFT, RIGHT, CENTER) says which top corner is
 * the sharp one, and setShadow draws a coloured outline around the bubble that leaves offset
 * pixels free at the given edge (Gravity.TOP or Gravity.BOTTOM), e.g. for a bar drawn above it.
 */
public class MessageItemViewGroup extends LinearLayout {

    public enum Position {
        LEFT, RIGHT, CENTER
    }

    private Position mPosition = Position.CENTER;
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private int mShadowOffset;
    private int mShadowGravity = Gravity.TOP;
    private boolean mHasShadow;

    public MessageItemViewGroup(Context context) {
        this(context, null);
    }

    public MessageItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setPosition(Position position) {
        mPosition = position == null ? Position.CENTER : position;
        invalidate();
    }

    public void setShadow(int color, int offset, int gravity) {
        mShadowPaint.setColor(color);
        mShadowOffset = Math.max(0, offset);
        mShadowGravity = gravity;
        mHasShadow = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mHasShadow) {
            return;
        }
        float half = mShadowPaint.getStrokeWidth() / 2;
        float top = mShadowGravity == Gravity.TOP ? mShadowOffset : 0;
        float bottom = getHeight() - (mShadowGravity == Gravity.BOTTOM ? mShadowOffset : 0);
        mRect.set(half, top + half, getWidth() - half, bottom - half);
        float radius = 8 * getResources().getDisplayMetrics().density;
        float left = mPosition == Position.LEFT ? 0 : radius;
        float right = mPosition == Position.RIGHT ? 0 : radius;
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{left, left, right, right, radius, radius, radius, radius},
                Path.Direction.CW);
        canvas.drawPath(mPath, mShadowPaint);
    }
}
