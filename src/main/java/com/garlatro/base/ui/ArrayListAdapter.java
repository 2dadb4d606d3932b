package com.garlatro.base.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an ArrayList; a subclass builds the rows in getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> mList = new ArrayList<>();

    public ArrayListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<T> getList() {
        return mList;
    }

    /**
     * Replaces the rows.
     */
    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the rows.
     */
    public void setLists(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
