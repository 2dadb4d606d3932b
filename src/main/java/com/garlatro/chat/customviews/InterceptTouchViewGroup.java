package com.garlatro.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A vertical layout that asks its listener before its children get a touch; when the listener
 * answers true, the touch is taken away from them.
 */
public class InterceptTouchViewGroup extends LinearLayout {

    public interface InterceptTouchListener {
        boolean setInterceptTouchListener(MotionEvent event);
    }

    private InterceptTouchListener mListener;

    public InterceptTouchViewGroup(Context context) {
        this(context, null);
    }

    public InterceptTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setInterceptTouchListener(InterceptTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener != null && mListener.setInterceptTouchListener(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
