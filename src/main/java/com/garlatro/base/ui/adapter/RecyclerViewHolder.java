package com.garlatro.base.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that looks its child views up through a BaseViewHolder.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final BaseViewHolder mViewHolder;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mViewHolder = new BaseViewHolder(itemView);
    }

    public BaseViewHolder getViewHolder() {
        return mViewHolder;
    }
}
