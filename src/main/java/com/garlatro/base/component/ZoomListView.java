package com.garlatro.base.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose first header stretches when the list is pulled down at its top, and springs
 * back to its height when let go.
 */
public class ZoomListView extends ListView {
    private static final float FRICTION = 2.0f;

    private View mHeader;
    private int mHeaderHeight;
    private float mLastY = -1;

    public ZoomListView(Context context) {
        super(context);
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        if (mHeader == null) {
            mHeader = v;
        }
    }

    private boolean atTop() {
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = (ev.getY() - mLastY) / FRICTION;
                mLastY = ev.getY();
                ViewGroup.LayoutParams params = mHeader.getLayoutParams();
                if (params != null && atTop() && (dy > 0 || params.height > mHeaderHeight)) {
                    if (mHeaderHeight == 0) {
                        mHeaderHeight = mHeader.getHeight();
                    }
                    params.height = Math.max(mHeaderHeight, (params.height > 0 ? params.height : mHeaderHeight) + (int) dy);
                    mHeader.setLayoutParams(params);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                springBack();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        final ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        if (params == null || mHeaderHeight == 0 || params.height <= mHeaderHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(params.height, mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            params.height = (int) a.getAnimatedValue();
            mHeader.setLayoutParams(params);
        });
        animator.start();
    }
}
