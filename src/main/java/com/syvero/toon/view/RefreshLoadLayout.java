package com.syvero.toon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh. The first child is the refresh view, kept above the top; the second is the
 * content. Pulling the content down (when it is at its top) brings the refresh view in: past the
 * refresh view's height the state is STATE_READY, and letting go there starts STATE_REFRESHING,
 * which lasts until finishRefresh. The listener hears each state change.
 */
public class RefreshLoadLayout extends ViewGroup {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 512;
    public static final int STATE_READY = 1024;
    public static final int STATE_REFRESHING = 2048;
    public static final int MASK_ACTION = 0xFF00;

    public interface RefreshListener {
        void onStateChanged(RefreshLoadLayout rll, int state, int flag);

        /** Lets the listener draw the refresh view for the action; true when it did. */
        boolean updateRefreshView(View refreshView, int action);
    }

    /** A listener that changes nothing. */
    public static class EmptyRefreshListener implements RefreshListener {
        @Override
        public void onStateChanged(RefreshLoadLayout rll, int state, int flag) {
        }

        @Override
        public boolean updateRefreshView(View refreshView, int action) {
            return false;
        }
    }

    private RefreshListener mListener;
    private boolean mEnablePtr = true;
    private boolean mEnablePtl;
    private int mFlag = STATE_IDLE;
    private int mOffset;
    private float mLastY;
    private float mDownY;
    private final int mTouchSlop;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    public void setIsEnablePtr(boolean enable) {
        mEnablePtr = enable;
    }

    public void setIsEnablePtlOrPtll(boolean enable) {
        mEnablePtl = enable;
    }

    public int getFlagMasked(int mask) {
        return mFlag & mask;
    }

    private View refreshView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View contentView() {
        return getChildCount() > 1 ? getChildAt(1) : getChildCount() == 1 ? getChildAt(0) : null;
    }

    private int refreshHeight() {
        View refresh = refreshView();
        return refresh == null ? 0 : Math.max(1, refresh.getMeasuredHeight());
    }

    private void setState(int state) {
        int action = state & MASK_ACTION;
        if (action == getFlagMasked(MASK_ACTION)) {
            return;
        }
        mFlag = (mFlag & ~MASK_ACTION) | action;
        if (mListener != null) {
            View refresh = refreshView();
            if (refresh != null) {
                mListener.updateRefreshView(refresh, action);
            }
            mListener.onStateChanged(this, action, mFlag);
        }
    }

    /** Ends a refresh: the refresh view goes back above the top. */
    public void finishRefresh() {
        moveTo(0);
        setState(STATE_IDLE);
    }

    private void moveTo(int offset) {
        mOffset = Math.max(0, offset);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View refresh = refreshView();
        if (refresh != null) {
            measureChild(refresh, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        View content = contentView();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View refresh = refreshView();
        if (refresh != null) {
            int h = refresh.getMeasuredHeight();
            refresh.layout(0, mOffset - h, refresh.getMeasuredWidth(), mOffset);
        }
        View content = contentView();
        if (content != null) {
            content.layout(0, mOffset, r - l, mOffset + (b - t));
        }
    }

    private boolean contentAtTop() {
        View content = contentView();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnablePtr || getFlagMasked(MASK_ACTION) == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return event.getY() - mDownY > mTouchSlop && contentAtTop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnablePtr) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getFlagMasked(MASK_ACTION) == STATE_REFRESHING) {
                    return true;
                }
                moveTo(mOffset + (int) ((event.getY() - mLastY) / 2));
                mLastY = event.getY();
                setState(mOffset >= refreshHeight() ? STATE_READY : mOffset > 0 ? STATE_PULLING : STATE_IDLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getFlagMasked(MASK_ACTION) == STATE_READY) {
                    moveTo(refreshHeight());
                    setState(STATE_REFRESHING);
                } else if (getFlagMasked(MASK_ACTION) != STATE_REFRESHING) {
                    finishRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
