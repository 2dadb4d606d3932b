/*
 * An ImageView showing the loading drawable that can spin itself. start posts a runnable that
 * raises the angle, requests a redraw and reposts itself every 40 ms. onDraw rotates the canvas
 * about the view's centre by that angle. stop, also called on detach, removes the pending
 * runnable.
 */
package com.syvero.phoenix.basic.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvero.tsplash.R;

public class MoveRoundView extends ImageView {

    private float degree = 0;
    private int time_step = 40;
    public MoveRoundView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        this.setImageResource(R.drawable.common_bg_loading);
    }

    public void start() {
        post(refreshRunnable);
    }

    public void stop() {
        removeCallbacks(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updatedegree();
            postInvalidate();
            postDelayed(this, time_step);
        }
    };
    private void updatedegree() {
        // Trace: from 348 the next step gives 360, which is kept because it is not above 360. The
        // step after gives 372, which resets to 0. One turn therefore takes 31 steps, about 1240
        // ms.
        degree += 12;
        if (degree > 360) {
            degree = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the runnable from reposting after the view has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.save();
        canvas.rotate(degree, getWidth() / 2, getHeight() / 2);

        super.onDraw(canvas);
        canvas.restore();
    }
}
