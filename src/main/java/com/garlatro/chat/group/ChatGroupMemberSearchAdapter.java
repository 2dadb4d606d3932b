/*
 * Shows group chat members that match a search as list rows. Each row has the member's nickname
 * and tmail with the search key highlighted, an avatar and a divider, and taps or long presses on
 * a row go to the inherited click callback. onCreateViewHolder looks up each row's views once and
 * stores them in a ContactSearchHolder. onBindViewHolder picks the item for a position and hands
 * TNPGroupChatMember items to showContact. The list, the search key and the callback are inherited
 * fields, so they must be set before rows are bound.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.TextHighLightUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.view.adapter.BaseSearchAdapter;
import com.garlatro.global.Avatar;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.tutils.ThemeConfigUtil;

public class ChatGroupMemberSearchAdapter extends BaseSearchAdapter {
    /**
     * The current user's tmail, passed to Avatar.getAvatarType together with each member's tmail
     * when an avatar is drawn.
     */
    private String myTmail;

    public ChatGroupMemberSearchAdapter(Context context, String myTmail) {
        this.mContext = context;
        this.myTmail = myTmail ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself. The casts
        // below need the layout to hold each id with exactly these view types, or creation throws
        // ClassCastException.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_feed_contact, parent, false);
        ContactSearchHolder contactHolder = new ContactSearchHolder(view);
        contactHolder.mContainerView = (RelativeLayout) view.findViewById(R.id.feed_contact_root);
        contactHolder.mContainerView.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));
        contactHolder.mAvatar = (AvatarView) view.findViewById(R.id.iv_item_view_feed_contact_avatar);
        contactHolder.mTitle = (TextView) view.findViewById(R.id.tv_item_view_feed_contact_basic_name);
        contactHolder.mSubtitle = (TextView) view.findViewById(R.id.tv_item_view_feed_contact_basic_subtitle);
        contactHolder.mLineShort = view.findViewById(R.id.v_item_view_feed_contact_divider_short);
        contactHolder.mRightFeedIcon = (ShapeImageView) view.findViewById(R.id.iv_item_view_feed_contact_other_avatar);
        contactHolder.mRightFeedLin = (LinearLayout) view.findViewById(R.id.ll_item_view_feed_contact_right);

        return contactHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any search result is set.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerView.ViewHolder holder, final int position) {
        // A bind that arrives while the list is null or empty is ignored. A null entry at the
        // position is also skipped, and the row keeps what it showed before.
        if (dataList == null || dataList.size() <= 0 || holder == null) {
            return;
        }
        Object object = dataList.get(position);
        if (object == null) {
            return;
        }

        if (holder instanceof ContactSearchHolder) {
            // The divider is hidden only on the last row: with 5 items, position 4 has no divider
            // and positions 0 to 3 show it.
            boolean isShortLine = (position == (getItemCount() - 1));
            ContactSearchHolder contactHolder = (ContactSearchHolder) holder;
            contactHolder.mLineShort.setVisibility(isShortLine ? View.GONE : View.VISIBLE);
            contactHolder.mLineShort.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c36));
            // Items of any other type get only the divider settings, with no change to text or
            // avatar.
            if (object instanceof TNPGroupChatMember) {
                showContact(position, (TNPGroupChatMember) object, contactHolder);
            }

        }
    }

    /**
     * Holds the row's views so that binding does not repeat findViewById; onCreateViewHolder fills
     * every field.
     */
    class ContactSearchHolder extends RecyclerView.ViewHolder {
        RelativeLayout mContainerView;
        AvatarView mAvatar;
        TextView mTitle;
        TextView mSubtitle;
        ShapeImageView mRightFeedIcon;
        LinearLayout mRightFeedLin;
        View mLineShort;

        ContactSearchHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fills one row. Each text view is hidden when its value is empty; otherwise it is shown with
     * the key highlighted, then sized and coloured from the theme. The avatar is loaded and sized,
     * and the click listeners are attached again for this position.
     */
    private void showContact(final int position, TNPGroupChatMember chatMember, ContactSearchHolder contactHolder) {
        if (chatMember == null || contactHolder == null) {
            return;
        }
        String nikeName = chatMember.getNickname();
        String tmail = chatMember.getMemberTmail();

        if (contactHolder.mTitle != null) {
            if (TextUtils.isEmpty(nikeName)) {
                contactHolder.mTitle.setVisibility(View.GONE);
            } else {
                contactHolder.mTitle.setVisibility(View.VISIBLE);
                // When matcherSearchContent returns null, the plain nickname is set instead, so
                // the name still shows without a highlight.
                SpannableStringBuilder builder = TextHighLightUtils.matcherSearchContent(nikeName, new String[]{mSearchKey}, ThemeConfigUtil.getColor("txt_button_Color"));
                if (builder == null) {
                    contactHolder.mTitle.setText(nikeName);
                } else {
                    contactHolder.mTitle.setText(builder);
                }
                // The base size is 16 here and 14 for the subtitle, so the title stays larger than
                // the tmail line.
                UISizeChangeUtils.changeTextSize(contactHolder.mTitle, "DX1", 16);
                contactHolder.mTitle.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.color_222222));
            }
        }
        if (contactHolder.mSubtitle != null) {
            if (TextUtils.isEmpty(tmail)) {
                contactHolder.mSubtitle.setVisibility(View.GONE);
            } else {
                contactHolder.mSubtitle.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = TextHighLightUtils.matcherSearchContent(tmail, new String[]{mSearchKey}, ThemeConfigUtil.getColor("txt_button_Color"));
                if (builder == null) {
                    contactHolder.mSubtitle.setText(tmail);
                } else {
                    contactHolder.mSubtitle.setText(builder);
                }
                UISizeChangeUtils.changeTextSize(contactHolder.mSubtitle, "DX1", 14);
                contactHolder.mSubtitle.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c37));
            }
        }
        if (contactHolder.mAvatar != null) {
            // The avatar id and the member's tmail choose the image, and the avatar type comes
            // from the current user's tmail and the member's tmail.
            Avatar.showAvatar(chatMember.getAvatarId(), Avatar.getAvatarType(0,
                    myTmail, chatMember.getMemberTmail()), chatMember.getMemberTmail(),contactHolder.mAvatar,"list_background_color");
            UISizeChangeUtils.changeImageSize(contactHolder.mAvatar, "DX1", 46);
        }

        if (contactHolder.mContainerView != null) {
            contactHolder.mContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. The size check stops an out-of-bounds
                    // read if the list has shrunk since then, and in that case the tap does
                    // nothing.
                    if (clickCallBack != null && dataList != null && dataList.size() > position) {
                        clickCallBack.onItemClick(dataList.get(position), position);
                    }
                }
            });
            contactHolder.mContainerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled; it returns false when there
                    // is no callback or the position is gone.
                    if (clickCallBack != null && dataList != null && dataList.size() > position) {
                        clickCallBack.onItemLongClick(dataList.get(position), position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

}
