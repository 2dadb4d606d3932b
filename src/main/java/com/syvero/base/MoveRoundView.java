/*
 * Image view that spins its loading drawable by drawing it at a changing angle. start posts a
 * runnable that adds 12 degrees and reposts itself every 40 ms, about 1.2 s per turn, until stop
 * or detaching from the window removes it.
 */
package com.syvero.base;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.syvero.tsetting.R;

public class MoveRoundView extends AppCompatImageView {
    private float degree = 0;
    /** 间隔时间 */
    private static final int time_step = 40;

    public MoveRoundView(Context context) {
        super(context);
        setImageResource(R.drawable.common_bg_loading);
    }

    public MoveRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_bg_loading);
    }

    public MoveRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.common_bg_loading);
    }

    public void start() {
        post(refreshRunnable);
    }

    public void stop() {
        removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Rotation is about the view centre and undone by restore, so later drawing on the canvas
        // is not rotated.
        canvas.rotate(degree, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            degree += 12;
            // Values go 12, 24 ... 360, then wrap to 0 at the next step.
            if (degree > 360)
                degree = 0;
            postInvalidate();
            postDelayed(this, time_step);
        }
    };
}
