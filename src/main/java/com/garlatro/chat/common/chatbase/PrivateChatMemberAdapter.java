/*
 * Binds each group member to a row that shows an avatar, a display name and a tmail. The first row
 * gets an initiator badge on a shared rounded drawable, and the last row has no divider. Row
 * clicks go to the item-click listener that the fragment installs, carrying the holder's adapter
 * position at the moment of the click.
 */
package com.garlatro.chat.common.chatbase;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.global.Avatar;
import com.syvero.toon.view.alphabetical.BaseRecyclerAdapter;
import com.syvero.toon.view.alphabetical.BaseViewHolder;
import com.syvero.toon.view.alphabetical.RecyclerViewHolder;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

public class PrivateChatMemberAdapter extends BaseRecyclerAdapter<Object> {
    private String mMyTmail;
    private String mGroupTmail;
    /**
     * The constructor builds this drawable once; every first-row initiator badge reuses it. Its
     * corner radius is 2 dp converted to pixels.
     */
    private GradientDrawable mShape;

    public PrivateChatMemberAdapter(Context mContext, String myTmail, String groupTmail, List mList) {
        super(mContext, mList);
        mMyTmail = myTmail;
        mGroupTmail = groupTmail;
        mShape = new GradientDrawable();
        mShape.setShape(GradientDrawable.RECTANGLE);
        mShape.setColor(mContext.getResources().getColor(R.color.color_FFA02D));
        mShape.setCornerRadius(ScreenUtil.dp2px(2));
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_private_chat_member;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }


    @Override
    public void replaceList(List mList) {
        super.replaceList(mList);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views by id and applies the theme background first, so a null item
     * returns early and leaves a blank themed row.
     */
    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, int position) {
        BaseViewHolder holder = viewHolder.getViewHolder();
        holder.getConvertView().setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));
        AvatarView photo = (AvatarView) holder.get(R.id.iv_avatar);
        TextView title = (TextView) holder.get(R.id.tv_title);
        TextView initiator = (TextView) holder.get(R.id.tv_initiator);
        TextView tmail = (TextView) holder.get(R.id.tv_tmail);
        View separatorLine = holder.get(R.id.separator_line);

        // Items are cast to TNPGroupChatMember, so the list must hold only members, as the view
        // state's result does.
        TNPGroupChatMember member = (TNPGroupChatMember) getItem(position);
        if (member == null) {
            return;
        }

        if (title != null) {
            // Shows the nickname when it is set, otherwise the value ChatUtils.getTmailSuffix
            // derives from the member's tmail.
            title.setText(TextUtils.isEmpty(member.getNickname()) ? ChatUtils.getTmailSuffix(member.getMemberTmail()) : member.getNickname());
            UISizeChangeUtils.changeTextSize(title, "DX1", 16);

            title.setTextColor(ThemeConfigUtil.getColor("text_main_color", R.color.c12));
        }

        if (tmail != null) {
            // An empty tmail hides the line rather than leaving a blank gap; both branches set
            // visibility because recycled rows keep their old state.
            if (TextUtils.isEmpty(member.getMemberTmail())) {
                tmail.setVisibility(View.GONE);
            } else {
                tmail.setVisibility(View.VISIBLE);
                tmail.setText(member.getMemberTmail());
                UISizeChangeUtils.changeTextSize(tmail, "DX1", 14);

                tmail.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c8));
            }
        }

        // The avatar id read here is the local group-member avatar that the view state wrote onto
        // each member before delivering the list.
        Avatar.showAvatar(member.getAvatarId(), Avatar.getAvatarType(0, mMyTmail, member.getMemberTmail()), member.getMemberTmail(), photo, "list_background_color");

        // Position 0 holds the initiator because the view state inserts the chatFrom member at
        // index 0. Visibility is reset in both branches for recycled rows.
        if (position == 0) {
            initiator.setBackground(mShape);
            initiator.setVisibility(View.VISIBLE);
        } else {
            initiator.setVisibility(View.GONE);
        }

        // In a 3-item list only position 2 hides its separator; positions 0 and 1 show it and
        // re-apply the theme color.
        if (position == getItemCount() - 1) {
            separatorLine.setVisibility(View.GONE);
        } else {
            separatorLine.setVisibility(View.VISIBLE);
            separatorLine.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c6));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of being captured during the bind, so
                // it stays current after items shift; the AdapterView argument is passed as null.
                onItemClickListener.onItemClick(null, v, viewHolder.getAdapterPosition(), viewHolder.getItemId());
            }
        });
    }
}
