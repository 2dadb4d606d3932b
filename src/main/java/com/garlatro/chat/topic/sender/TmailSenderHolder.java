/*
 * Binds one TmailDetail into a list row: the constructor looks up the avatar, title and subtitle
 * views once and applies skin colours, then each onBindViewHolder call fills those views from the
 * item and attaches a long-press handler to the row. The listener set through
 * setOnItemClickListener is read only when a long press happens, so it can be set before or after
 * binding.
 */
package com.garlatro.chat.topic.sender;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.holder.TmailHolder;
import com.garlatro.global.Avatar;
import com.garlatro.service.message.TmailDetail;

public class TmailSenderHolder extends TmailHolder<TmailDetail> {
    private LinearLayout parendView;
    private AvatarView mHeaderView;
    private TextView mTitle;
    private TextView mSubTitle;
    /**
     * Optional; while it is null, long presses are reported as not consumed.
     */
    private OnItemClickListener mOnItemClickListener;
    private String mMyTmail;

    public TmailSenderHolder(View view, String myTmail) {
        super(view);
        mMyTmail = myTmail;
        parendView = (LinearLayout) view.findViewById(R.id.parendView);
        mHeaderView = (AvatarView) view.findViewById(R.id.item_participants_header);
        mTitle = (TextView) view.findViewById(R.id.item_participants_title);
        mSubTitle = (TextView) view.findViewById(R.id.item_participants_sub_title);

        IMSkinUtils.setViewBgColor(view, "backgroundColor");
        IMSkinUtils.setTextColor(mTitle, "text_main_color");
        IMSkinUtils.setTextColor(mSubTitle, "text_subtitle_color");
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, TmailDetail participant, int i) {
        TmailDetail tmailDetail = participant;
        // The avatar type is worked out from the tmail alone and passed to showAvatar along with
        // the avatar and tmail.
        int avatarType = Avatar.getAvatarType(tmailDetail.getTmail(), tmailDetail.getTmail());
        Avatar.showAvatar(tmailDetail.getAvatar(), avatarType, tmailDetail.getTmail(), mHeaderView, "backgroundColor");
        // A null or empty nickname hides the title rather than showing blank text; the else branch
        // must set VISIBLE again because a recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(tmailDetail.getNickname())) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(tmailDetail.getNickname());
            mTitle.setVisibility(View.VISIBLE);
        }


        // Each bind replaces the row's previous long-click listener, so a recycled row reports the
        // item it shows now.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed.
                if (TmailSenderHolder.this.mOnItemClickListener != null) {
                    return mOnItemClickListener.onItemLongClick(v, tmailDetail);
                } else {
                    return false;
                }
            }
        });

        // The subtitle always shows the tmail address, even when the title is hidden.
        mSubTitle.setText(tmailDetail.getTmail());
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The return value becomes the long-click result, where true means the press was consumed.
     */
    public interface OnItemClickListener {
        boolean onItemLongClick(View view, TmailDetail participant);
    }


}
