package com.garlatro.base.framework.layout.slidr;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlatro.base.framework.layout.slidr.model.SlidrConfig;
import com.garlatro.base.framework.layout.slidr.model.SlidrInterface;

/**
 * Holds a page and lets it be dragged to the right: let go past the distance threshold (or
 * flung), it slides away and the listener hears onSlideClosed; otherwise it settles back.
 */
class SliderPanel extends FrameLayout implements SlidrInterface {
    private final View mPage;
    private final SlidrConfig mConfig;
    private final ViewDragHelper mDragHelper;
    private boolean mLocked;
    private float mDownX;
    private float mDownY;

    SliderPanel(Context context, View page, SlidrConfig config) {
        super(context);
        mPage = page;
        mConfig = config;
        addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDragHelper = ViewDragHelper.create(this, config.getSensitivity(), new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !mLocked && child == mPage;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean close = releasedChild.getLeft() > getWidth() * mConfig.getDistanceThreshold()
                        || xvel > mDragHelper.getMinVelocity() * 10;
                mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && mPage.getLeft() >= getWidth() && getWidth() > 0
                        && mConfig.getListener() != null) {
                    mConfig.getListener().onSlideClosed();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLocked) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragHelper.processTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (dx > mConfig.getTouchSlop() && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragHelper.captureChildView(mPage, ev.getPointerId(0));
                    return true;
                }
                return false;
            default:
                mDragHelper.cancel();
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void lock() {
        mDragHelper.abort();
        mLocked = true;
    }

    @Override
    public void unlock() {
        mDragHelper.abort();
        mLocked = false;
    }
}
