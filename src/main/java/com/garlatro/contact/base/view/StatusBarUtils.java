package com.garlatro.contact.base.view;

import android.content.res.Resources;
import android.view.View;

/**
 * Makes room for the status bar above a page's search bar.
 */
public class StatusBarUtils {

    private final View mView;

    public StatusBarUtils(View view) {
        mView = view;
    }

    /** Adds the status bar height to the top padding of the view. */
    public void processActionBar() {
        if (mView == null) {
            return;
        }
        Resources resources = mView.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop() + height,
                mView.getPaddingRight(), mView.getPaddingBottom());
    }
}
