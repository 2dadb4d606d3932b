package com.garlatro.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View tree helpers.
 */
public class ViewUtils {

    /**
     * @return the nearest ancestor of the view with the given id, or null
     */
    public static ViewGroup findParentById(View view, int id) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).getId() == id) {
                return (ViewGroup) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
