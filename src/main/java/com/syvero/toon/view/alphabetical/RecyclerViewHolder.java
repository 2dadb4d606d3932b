package com.syvero.toon.view.alphabetical;

import android.view.View;

/**
 * The holder BaseRecyclerAdapter makes for each row.
 */
public class RecyclerViewHolder extends BaseViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** The holder itself, as the views' finder. */
    public BaseViewHolder getViewHolder() {
        return this;
    }
}
