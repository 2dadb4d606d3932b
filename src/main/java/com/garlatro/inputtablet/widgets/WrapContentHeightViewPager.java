/*
 * A ViewPager that takes a gesture from its children only once the finger has moved farther than
 * the system touch slop, and mostly sideways; short or mostly vertical movements stay with the
 * child. An IllegalArgumentException thrown during its own touch handling is logged, and the event
 * is reported as unhandled instead.
 */
package com.garlatro.inputtablet.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.syvero.toongine.utils.log.LogUtils;

public class WrapContentHeightViewPager extends ViewPager {

    private int defaultHeight = 0;

    private int mLastMotionX;
    private int mLastMotionY;

    public WrapContentHeightViewPager(Context context) {
        this(context, null);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        final int action = ev.getAction();
        // Raw screen coordinates keep the deltas independent of where the pager's content has
        // scrolled.
        final int y = (int) ev.getRawY();
        final int x = (int) ev.getRawX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastMotionX;
                int deltaY = y - mLastMotionY;
                // Distance is measured in a straight line from the down point; a move of 6 px
                // right and 8 px down is 10 px, and past the slop it stays with the child because
                // 8 is greater than 6.
                if (Math.sqrt((Math.pow(deltaX, 2) + Math.pow(deltaY, 2))) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tie between the horizontal and vertical distance counts as vertical, so
                    // the child keeps the gesture.
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        intercepted = true;
                    } else {
                        intercepted = false;
                    }
                } else {
                    intercepted = false;
                }
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.e("WrapContentHeightViewPager",e ,     "onTouchEvent");
            return false;
        }
    }
}
