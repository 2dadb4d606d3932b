package com.garlatro.contact.base.view.adapter;

import android.content.Context;

import java.util.List;

/**
 * The contact pages' list adapter: the app's recycler adapter, with access to its items.
 */
public abstract class BaseRecyclerAdapter<T> extends com.garlatro.base.ui.adapter.BaseRecyclerAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public List<T> getList() {
        return mList;
    }
}
