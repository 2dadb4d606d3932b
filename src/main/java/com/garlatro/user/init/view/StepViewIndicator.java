/*
 * Draws a column of step icons joined by line segments and sizes itself from the step count. The
 * icon centres are computed in computeIndicators, both when the total step count changes and
 * whenever the view's height changes. onDraw then reads that cached list of centres to draw the
 * lines and icons. setCurrentStep only triggers a redraw and does not move any icons.
 */
package com.garlatro.user.init.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical step indicator: one icon a step, from top to bottom, joined by a line. Steps before
 * the current one show the finish icon, the current one the current icon, the rest the default
 * icon. The listener learns the icon centres when the size changes and the current step on each
 * draw.
 */
public class StepViewIndicator extends View {

    public interface OnDrawIndicatorListener {
        void onSizeChangedIndicator(List<Float> indicatorYList, float perStepHeight);

        void onDrawIndicator(int currStep);
    }

    private OnDrawIndicatorListener mListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mDefaultDrawable;
    private Drawable mFinishDrawable;
    private Drawable mCurrentDrawable;
    private int mTotalStep;
    private int mCurrentStep;
    private final List<Float> mIndicatorYList = new ArrayList<>();
    private float mPerStepHeight;
    private final int mIconSize;

    public StepViewIndicator(Context context) {
        this(context, null);
    }

    public StepViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon side is 20 dp converted to pixels; at density 2 it is 40 px.
        mIconSize = (int) (20 * getResources().getDisplayMetrics().density);
        // The joining line is 2 dp wide.
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnDrawIndicatorListener(OnDrawIndicatorListener listener) {
        mListener = listener;
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setStepDrawable(Drawable defaultDrawable, Drawable finishDrawable, Drawable currentDrawable) {
        mDefaultDrawable = defaultDrawable;
        mFinishDrawable = finishDrawable;
        mCurrentDrawable = currentDrawable;
        invalidate();
    }

    public void setTotalStep(int totalStep) {
        // A negative count is treated as zero steps.
        mTotalStep = Math.max(totalStep, 0);
        // Before the first layout the height is 0, so the list is only cleared here and the
        // listener hears nothing until onSizeChanged.
        computeIndicators(getHeight());
        requestLayout();
        invalidate();
    }

    public void setCurrentStep(int step) {
        mCurrentStep = step;
        invalidate();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mIconSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Wants three icon heights per step, at least one step. Example: density 2 and 4 steps
        // give 40 × 4 × 3 = 480 px.
        int height = resolveSize(mIconSize * Math.max(mTotalStep, 1) * 3, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeIndicators(h);
    }

    private void computeIndicators(int height) {
        mIndicatorYList.clear();
        if (mTotalStep <= 0 || height <= 0) {
            return;
        }
        // The first centre sits half an icon from the top and the last half an icon from the
        // bottom. Example: height 480, icon 40, 4 steps give 440 / 3 ≈ 146.67, so centres at 20,
        // 166.67, 313.33 and 460. One step gives spacing 0 and a single centre at 20.
        mPerStepHeight = mTotalStep > 1 ? (height - mIconSize) / (float) (mTotalStep - 1) : 0;
        for (int i = 0; i < mTotalStep; i++) {
            mIndicatorYList.add(mIconSize / 2f + i * mPerStepHeight);
        }
        if (mListener != null) {
            // Hands over a copy, so the listener cannot change the list onDraw reads.
            mListener.onSizeChangedIndicator(new ArrayList<>(mIndicatorYList), mPerStepHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            // Called on every draw, before anything is painted.
            mListener.onDrawIndicator(mCurrentStep);
        }
        float centerX = getWidth() / 2f;
        // One segment between each pair of neighbouring icons, from the bottom edge of one to the
        // top edge of the next.
        for (int i = 0; i + 1 < mIndicatorYList.size(); i++) {
            canvas.drawLine(centerX, mIndicatorYList.get(i) + mIconSize / 2f, centerX,
                    mIndicatorYList.get(i + 1) - mIconSize / 2f, mLinePaint);
        }
        for (int i = 0; i < mIndicatorYList.size(); i++) {
            // Steps below the current index use the finish icon, and any step beyond it uses the
            // default icon. A current step past the last index shows every step finished; a
            // negative one shows every step with the default icon.
            Drawable drawable = i < mCurrentStep ? mFinishDrawable : (i == mCurrentStep ? mCurrentDrawable : mDefaultDrawable);
            // A missing drawable leaves a gap at that step, while the lines are still drawn.
            if (drawable == null) {
                continue;
            }
            int top = (int) (mIndicatorYList.get(i) - mIconSize / 2f);
            int left = (int) (centerX - mIconSize / 2f);
            drawable.setBounds(left, top, left + mIconSize, top + mIconSize);
            drawable.draw(canvas);
        }
    }
}
