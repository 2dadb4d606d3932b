/*
 * Lays out a header spinner, the subclass's scrolling view and a footer spinner in a vertical
 * column, with both spinners at zero height until used. onInterceptTouchEvent watches each gesture
 * and takes it over once it passes the touch slop in a direction the mode allows, while the
 * subclass reports its view at that edge. onTouchEvent then sizes the matching spinner to half the
 * drag distance. Letting go after enough pull calls startRefresh, which holds the spinner open and
 * notifies the listener that is set; touches are not intercepted again until onRefreshComplete
 * clears mRefreshing.
 */
package com.garlatro.base.ui.customView.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syvero.tutils.ui.ScreenUtil;

/**
 * Wraps a scrolling view: dragging past its start (or end) by more than a threshold and letting
 * go starts a refresh, shown by a spinner above (or below) the view until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The indicator grows by the drag distance divided by this, so a 200 px pull shows a 100 px
     * gap.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mHeader;
    private final FrameLayout mFooter;
    private final int mTouchSlop;
    private final int mIndicatorSize;
    /**
     * Only pulling from the start is allowed until setMode changes it.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullingFromStart;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorSize = ScreenUtil.dp2px(48);
        mHeader = indicator(context);
        mFooter = indicator(context);
        // createRefreshableView runs from this constructor, before the subclass's own field
        // initialisers, so it must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Zero height with weight 1 gives the scrolling view all the space the two indicators
        // leave.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private static FrameLayout indicator(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        // The two listener kinds exclude each other: setting one clears the other.
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the refresh and hides the spinner.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        setIndicatorHeight(mHeader, 0);
        setIndicatorHeight(mFooter, 0);
    }

    private void setIndicatorHeight(View indicator, int height) {
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // Layout params are reapplied only on a change, which avoids a relayout for each move
        // event at the same height.
        if (params.height != height) {
            params.height = height;
            indicator.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh, or when disabled, all touches go straight to the children.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for both the slop test here and the pulled distance
                // in onTouchEvent.
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // dy is positive for a downward drag; with a slop of 16 px, a 20 px downward pull
                // while the view is ready at its start is taken over as a pull from the start.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mBeingDragged = true;
                    mPullingFromStart = true;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mBeingDragged = true;
                    mPullingFromStart = false;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        // The distance is measured from the down point, so the movement inside the slop counts
        // too; a 250 px drag gives 125, which passes a threshold of 96 px.
        float distance = Math.abs(event.getY() - mInitialY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setIndicatorHeight(mPullingFromStart ? mHeader : mFooter, (int) distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // A cancel, or a release short of the indicator size, collapses both indicators
                // without refreshing.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= mIndicatorSize) {
                    startRefresh(mPullingFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        setIndicatorHeight(fromStart ? mHeader : mFooter, mIndicatorSize);
        setIndicatorHeight(fromStart ? mFooter : mHeader, 0);
        // With neither listener set, the spinner still stays open until onRefreshComplete is
        // called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
