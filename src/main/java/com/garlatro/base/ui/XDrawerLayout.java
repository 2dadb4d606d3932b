/*
 * Adds nothing to DrawerLayout; both constructors pass straight to the superclass, so it behaves
 * exactly as a DrawerLayout does.
 */
package com.garlatro.base.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The session page's side drawer.
 */
public class XDrawerLayout extends DrawerLayout {

    public XDrawerLayout(Context context) {
        super(context);
    }

    public XDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
