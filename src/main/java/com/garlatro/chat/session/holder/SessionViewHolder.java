package com.garlatro.chat.session.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlatro.service.message.CTNSession;

/**
 * A row of the session list (BusinessNoticeAdapter). A payload asks for a partial bind; null for a
 * full one.
 */
public abstract class SessionViewHolder extends RecyclerView.ViewHolder {

    public SessionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(SessionViewHolder holder, CTNSession session, Object payload);
}
