/*
 * Keeps its own copy of the rows and builds each row from the layout id a subclass returns. Each
 * row is wrapped in a RecyclerViewHolder whose BaseViewHolder the subclass binds. On each bind it
 * reattaches the click and long-click listeners that are set, and these read the holder's current
 * adapter position at click time rather than the bound position. replaceList and replaceItem
 * change the copy and notify the RecyclerView.
 */
package com.garlatro.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: a subclass names the row layout and binds a row through its
 * BaseViewHolder. Row clicks go to AdapterView-style listeners (with a null parent).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mList;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        // Because the list is copied, later changes to the caller's list are not seen until
        // replaceList; a null list gives an empty adapter.
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    public abstract int onCreateViewLayoutID(int viewType);

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the layout's params are resolved; the RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read when clicked because rows may have moved since binding;
                // NO_POSITION means the row is being removed or its data awaits a layout, and such
                // clicks are dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    // The adapter position serves as both the position and the id argument.
                    mOnItemClickListener.onItemClick(null, v, pos, pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                return pos != RecyclerView.NO_POSITION && mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(null, v, pos, pos);
            });
        }
        onBindViewHolder(holder.getViewHolder(), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public void replaceList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replaceItem(T item, int position) {
        if (position >= 0 && position < mList.size()) {
            mList.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }
}
