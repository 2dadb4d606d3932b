/*
 * Base of the menu row holders; ChatBottomDialogAdapter calls onBindViewHolder with the row's bean
 * each time the row is bound.
 */
package com.garlatro.chat.common.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a bottom-sheet menu row.
 */
public abstract class BottomDialogHolder extends RecyclerView.ViewHolder {

    public BottomDialogHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(ChatBottomDialogBean bean);
}
