/*
 * Wraps a ScrollView for PullToRefreshBase and sends the layout's extra children into it. Edge
 * checks compare the scroll offset with the content height.
 */
package com.garlatro.base.ui.customView.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the children given in XML go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The first three children are added to this layout itself. Every later child, such as the
        // children given in XML, goes into the ScrollView, and the requested index is dropped
        // there.
        if (getChildCount() >= 3) {
            getRefreshableView().addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready at the top only when the view is scrolled to exactly 0.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // No content means nothing to scroll, so the view is ready. Otherwise, with content 1500
        // px high in a 1000 px view, it is ready once scrollY reaches 500. Content shorter than
        // the view gives a negative limit, so it is always ready.
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
