package com.garlatro.email.sender.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * A row of the compose and participants lists. Binding puts the item on the row's tag and
 * reports taps on the row to the click listener. A bind with payloads (an upload's progress) is
 * passed on with the flag PROGRESS, so the row refreshes only its progress; otherwise the flag is
 * the row's adapter position.
 */
public abstract class TmailHolder<T> extends RecyclerView.ViewHolder {

    public static final int PROGRESS = 1001;

    private OnTmailHolderClickListener mOnItemClickListener;

    public TmailHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, T t, int flag);

    public void onBindViewHolder(T t, List<Object> payloads) {
        itemView.setTag(t);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
            }
        });
        onBindViewHolder(this, t, payloads != null && !payloads.isEmpty() ? PROGRESS : getAdapterPosition());
    }

    public void setOnItemClickListener(OnTmailHolderClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Whether the row handled the back key (closing a preview it opened). */
    public boolean onBackPress() {
        return false;
    }
}
