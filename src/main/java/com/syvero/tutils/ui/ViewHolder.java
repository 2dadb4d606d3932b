package com.syvero.tutils.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a list row's views by id once and keeps them in the row's tag (a row whose tag holds
 * something else is searched each time).
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        Object tag = convertView.getTag();
        SparseArray<View> views = null;
        if (tag instanceof SparseArray) {
            views = (SparseArray<View>) tag;
        } else if (tag == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views == null ? null : views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            if (views != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }
}
