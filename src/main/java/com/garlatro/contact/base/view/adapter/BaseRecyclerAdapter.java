package com.garlatro.contact.base.view.adapter;

import android.content.Context;

import java.util.List;

/**
 * The contact pages' list adapter: the view library's recycler adapter over a list of items.
 */
public abstract class BaseRecyclerAdapter<T> extends com.syvero.toon.view.alphabetical.BaseRecyclerAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
