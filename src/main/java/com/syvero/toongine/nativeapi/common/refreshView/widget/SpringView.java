package com.syvero.toongine.nativeapi.common.refreshView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one scrolling view: pulled down at its top it shows the header and asks
 * the listener to refresh, pulled up at its end it shows the footer and asks for more; both hide
 * again on onFinishFreshAndLoad. Each direction works only while enabled.
 */
public class SpringView extends FrameLayout {

    private OnFreshListener listener;
    private View header;
    private View footer;
    private boolean enableHeader = true;
    private boolean enableFooter = true;
    private boolean busy;
    private float downY;
    private final int pullDistance;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        enableHeader = enable;
        enableFooter = enable;
    }

    public void setEnableHeader(boolean enable) {
        enableHeader = enable;
    }

    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
    }

    public void setHeader(View header) {
        this.header = header;
        addEdge(header, Gravity.TOP);
    }

    public void setFooter(View footer) {
        this.footer = footer;
        addEdge(footer, Gravity.BOTTOM);
    }

    private void addEdge(View edge, int gravity) {
        edge.setVisibility(GONE);
        addView(edge, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    /** Ends a refresh or a load: the header and footer hide. */
    public void onFinishFreshAndLoad() {
        busy = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                View content = content();
                if (busy || listener == null || content == null) {
                    break;
                }
                if (enableHeader && dy > pullDistance && !content.canScrollVertically(-1)) {
                    start(header);
                    listener.onRefresh();
                } else if (enableFooter && dy < -pullDistance && !content.canScrollVertically(1)) {
                    start(footer);
                    listener.onLoadmore();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void start(View edge) {
        busy = true;
        if (edge != null) {
            edge.setVisibility(VISIBLE);
            edge.bringToFront();
        }
    }

    /** The scrolling view: the child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }
}
