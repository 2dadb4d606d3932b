/*
 * Binds a custom notice into its row. The session is stored as the tag of the inner
 * TNNoticeCustomView, and the row's own tag is that view, set once in the constructor. Click and
 * long-click read the session back from the inner view and pass it to the listener; before the
 * first bind that value is null. The title comes from any session, but the content only from a
 * TNNoticeCustomCell.
 */
package com.garlatro.chat.session.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.session.BusinessNoticeAdapter;
import com.garlatro.chat.session.TNNoticeCustomCell;
import com.garlatro.chat.session.TNNoticeCustomView;
import com.garlatro.service.message.CTNSession;

/**
 * A custom notice in the session list (TNNoticeCustomCell). The row's tag is its
 * TNNoticeCustomView, whose tag is the cell, as the session list's click handling expects.
 */
public class CustomSessionHolder extends SessionViewHolder {

    private final TNNoticeCustomView mCustomView;
    private final TextView mTitle;
    private final TextView mContent;

    public CustomSessionHolder(Context context, View itemView, final BusinessNoticeAdapter.OnSessionAdapterListener listener) {
        super(itemView);
        mCustomView = itemView.findViewById(R.id.custom_session_view);
        mTitle = itemView.findViewById(R.id.custom_session_title);
        mContent = itemView.findViewById(R.id.custom_session_content);
        // Set once rather than on each bind, because the inner view stays the same for the
        // holder's whole life.
        itemView.setTag(mCustomView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Casts the inner view's tag. Before the first bind it is null, and null is
                    // passed on to the listener.
                    listener.onItemClick(v, (CTNSession) mCustomView.getTag());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, (CTNSession) mCustomView.getTag());
                }
                // The long press is consumed only when a listener exists.
                return listener != null;
            }
        });
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, CTNSession session, Object payload) {
        // Stored even when null, so a recycled row does not keep the previous session.
        mCustomView.setTag(session);
        mTitle.setText(session == null ? "" : session.getTitle());
        // Only a TNNoticeCustomCell carries content; any other session shows an empty line.
        mContent.setText(session instanceof TNNoticeCustomCell ? ((TNNoticeCustomCell) session).getContent() : "");
    }
}
