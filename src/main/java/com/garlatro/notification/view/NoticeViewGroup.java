package com.garlatro.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that first shows every touch to an InterceptTouchListener, which may take it from the
 * children (e.g. to hide the keyboard when the list is touched).
 */
public class NoticeViewGroup extends FrameLayout {

    public interface InterceptTouchListener {
        /** True takes the touch from the children. */
        boolean setInterceptTouchListener(MotionEvent event);
    }

    private InterceptTouchListener mInterceptTouchListener;

    public NoticeViewGroup(Context context) {
        super(context);
    }

    public NoticeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchListener(InterceptTouchListener listener) {
        mInterceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptTouchListener != null && mInterceptTouchListener.setInterceptTouchListener(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
