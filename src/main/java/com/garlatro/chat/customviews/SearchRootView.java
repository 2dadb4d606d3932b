package com.garlatro.chat.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The vertical root of a screen with a search field. While IBack.isIntercept() answers true (an
 * opening or closing animation runs), its children get no touches.
 */
public class SearchRootView extends LinearLayout {

    public interface IBack {
        boolean isIntercept();
    }

    private IBack mIBack;

    public SearchRootView(Context context) {
        this(context, null);
    }

    public SearchRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIBack(IBack iBack) {
        mIBack = iBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIBack != null && mIBack.isIntercept()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
