/*
 * Draws a translucent white circle that grows from the point where a touch is released until it
 * covers the layout, then clears it and notifies the listener. onTouchEvent records the release
 * point and starts a ValueAnimator. Each frame stores the radius in mRadius and invalidates, and
 * dispatchDraw paints the circle over the children. The listener runs only when the animation
 * ends, 250 ms after the release.
 */
package com.garlatro.base.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that draws a spreading circle from the touch point when tapped, then reports the tap to
 * its OnRippleCompleteListener.
 */
public class RippleView extends RelativeLayout {
    private static final int DURATION = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;
    private float mRadius;
    private OnRippleCompleteListener mOnRippleCompleteListener;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mOnRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            startRipple(event.getX(), event.getY());
        }
        // Claiming the event whenever a listener is set keeps the gesture coming to this view, so
        // the ACTION_UP after an ACTION_DOWN arrives even when the layout itself is not clickable.
        return super.onTouchEvent(event) || mOnRippleCompleteListener != null;
    }

    private void startRipple(float x, float y) {
        mX = x;
        mY = y;
        // The final radius reaches the farthest corner: a release at (30, 40) in a 100 x 200 view
        // gives hypot(70, 160), about 174.6.
        float max = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        ValueAnimator animator = ValueAnimator.ofFloat(0, max);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            mRadius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                // With the radius back at 0, dispatchDraw skips the circle, so the ripple is gone
                // before the listener runs.
                mRadius = 0;
                invalidate();
                if (mOnRippleCompleteListener != null) {
                    mOnRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }
}
