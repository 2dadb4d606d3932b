/*
 * Turns RecyclerView's create and bind calls into the subclass's createViewHolder and
 * bindViewHolder, handing bindViewHolder the list item at that position; each holder caches the
 * views it looks up, by id.
 */
package com.syvero.tshare.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over a list of T: subclasses make the holders and bind each item.
 */
public abstract class ToonBaseAdapter<T, H extends ToonBaseAdapter.ToonBaseHolder> extends RecyclerView.Adapter<H> {

    private final Context context;
    /**
     * The list is kept by reference, so edits the caller makes show up after a notify call; a null
     * list counts as empty.
     */
    private final List<T> datas;

    public ToonBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Takes viewType before parent, the reverse of onCreateViewHolder.
     */
    protected abstract H createViewHolder(int viewType, ViewGroup parent);

    protected abstract void bindViewHolder(H holder, int position, T data);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // Only called for positions below getItemCount.
        bindViewHolder(holder, position, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /** Finds each view of the item once. */
    public static class ToonBaseHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ToonBaseHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            // A view that findViewById doesn't find is stored as null, so it is searched for again
            // on each call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
