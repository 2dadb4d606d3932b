package com.garlatro.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of one row, looked up by id. For list adapters the holder is kept in the
 * row's tag.
 */
public class BaseViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public BaseViewHolder(View convertView) {
        mConvertView = convertView;
    }

    /**
     * @return the holder kept in the row's tag, created on first use
     */
    public static BaseViewHolder getViewHolder(View convertView) {
        Object tag = convertView.getTag();
        if (tag instanceof BaseViewHolder) {
            return (BaseViewHolder) tag;
        }
        BaseViewHolder holder = new BaseViewHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
