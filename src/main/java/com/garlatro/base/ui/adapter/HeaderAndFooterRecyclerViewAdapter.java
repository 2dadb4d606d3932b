/*
 * Presents the rows of an inner adapter between header views and footer views, so a RecyclerView
 * shows all three as one list. Positions run headers first, then inner rows, then footers. View
 * types map each header and footer to its index through two ranges of very negative integers, and
 * the inner adapter's own types must stay above them. Inner change notices are forwarded through
 * mObserver with positions moved past the headers, and header and footer holders wrap the given
 * views themselves and are not bound.
 */
package com.garlatro.base.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views above and footer views below its rows. Changes of the
 * inner adapter are passed on, shifted by the number of headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type MIN_VALUE + i and footer i gets MIN_VALUE / 2 + i; with two headers,
     * position 1 has type MIN_VALUE + 1.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions are shifted by the header count: with 2 headers, an inner change at
            // 0 is reported at 2.
            notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full change rather than as a shifted move, so the list
            // rebinds everything.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // From here on the wrapper passes on every change the inner adapter announces.
        mInnerAdapter.registerAdapterDataObserver(mObserver);
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        int inner = mInnerAdapter.getItemCount();
        if (position < headers) {
            return TYPE_HEADER_BASE + position;
        }
        if (position < headers + inner) {
            int type = mInnerAdapter.getItemViewType(position - headers);
            // Inner types must lie above the footer range, or onCreateViewHolder could take them
            // for a header or footer.
            if (type <= TYPE_FOOTER_BASE + mFooterViews.size()) {
                throw new IllegalArgumentException("inner view type too small: " + type);
            }
            return type;
        }
        // The footer index is the position past headers and inner rows: with 2 headers and 5 rows,
        // position 8 gives footer 1.
        return TYPE_FOOTER_BASE + position - headers - inner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every header type lies below MIN_VALUE plus the header count, and subtracting MIN_VALUE
        // gives back the header's index.
        if (viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            return new FixedViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = mHeaderViews.size();
        if (position >= headers && position < headers + mInnerAdapter.getItemCount()) {
            // Only inner rows are bound; header and footer views are shown as given.
            mInnerAdapter.onBindViewHolder(holder, position - headers);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(detached(itemView));
        }

        /** A header or footer spans the list's width unless it sets its own size. */
        private static View detached(View view) {
            // A view can have only one parent, so it is taken from any earlier parent before the
            // holder wraps it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
