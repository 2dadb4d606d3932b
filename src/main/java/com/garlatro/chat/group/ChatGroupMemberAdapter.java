/*
 * Feeds a RecyclerView with a group's members split into two sections, administrators first, each
 * led by a count header. replaceList passes every incoming list through sortList, which builds one
 * mixed list of header Strings and TNPGroupChatMember entries. getItemViewType tells the two apart
 * by whether the entry is a String. Header rows get a HeaderViewHolder, while member rows use the
 * base holder, and binding fills in name, tmail and avatar. Clicks on member rows go to the base
 * adapter's item click listener.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberAdapter extends BaseRecyclerAdapter<Object> {

    public static final int CHAT_GROUP_MANAGER = 1;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private String mMyTmail;
    private int mChatType;
    private String mGroupTmail;

    /**
     * The list passed here goes straight to the base class without sorting; only replaceList adds
     * the headers.
     */
    public ChatGroupMemberAdapter(Context context, String myTmail, String groupTmail, int chatType, List list) {
        super(context, list);
        this.mMyTmail = myTmail;
        this.mGroupTmail = groupTmail;
        this.mChatType = chatType;

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // This is the layout for member rows; header rows get their own layout in
        // onCreateViewHolder.
        return R.layout.item_chat_contact_view;
    }

    @Override
    public void replaceList(List list) {
        super.replaceList(sortList(list));
    }

    /**
     * Every entry must be a TNPGroupChatMember, or the cast throws. Admins fill positions before
     * splitIndex and members come after it. An entry whose timestamp beats the largest seen so far
     * in its section goes to that section's front; any other entry goes to the section's end.
     * Example: admins A(5), B(3), C(9) become C,A,B, and members M(2), N(1) become M,N. Adding the
     * headers then gives header, C, A, B, header, M, N. A null or empty list still yields both
     * headers, each with count 0.
     */
    private List sortList(List list) {
        List<Object> sortLists = new ArrayList<>();
        int splitIndex = 0;
        int adminCount = 0;
        int memberCount = 0;
        long adminTime = 0;
        long memberTime = 0;
        if (list != null && list.size() > 0) {
            for (Object object : list) {
                TNPGroupChatMember groupMember = (TNPGroupChatMember) object;
                if (groupMember.isAdmin()) {
                    if (groupMember.getTimestamp() > adminTime) {
                        adminTime = groupMember.getTimestamp();
                        sortLists.add(0, groupMember);
                    } else {
                        sortLists.add(splitIndex, groupMember);
                    }
                    adminCount++;
                    splitIndex++;
                } else {
                    memberCount++;
                    if (groupMember.getTimestamp() > memberTime) {
                        memberTime = groupMember.getTimestamp();
                        sortLists.add(splitIndex, groupMember);
                    } else {
                        sortLists.add(groupMember);
                    }
                }
            }
        }
        sortLists.add(0, String.format(mContext.getResources().getString(R.string.d_group_manager_count), adminCount));
        // The admin header at index 0 shifted the admin block by one, so the member header goes at
        // splitIndex + 1.
        sortLists.add(splitIndex + 1, String.format(mContext.getResources().getString(R.string.d_group_member_count), memberCount));
        return sortLists;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // The count includes both header rows, so it is always the number of members plus two once
        // replaceList has run.
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        Object object = mList.get(position);
        // A null entry fails instanceof and is treated as a member row.
        if (object != null && object instanceof String) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_contact_item_header, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        // Each row binds through this overload; headers just show their String.
        if (getItemViewType(position) == TYPE_HEADER) {
            ((HeaderViewHolder) viewHolder).textView.setText((String) mList.get(position));
        } else {
            BaseViewHolder holder = viewHolder.getViewHolder();
            holder.getConvertView().setBackgroundColor(ThemeConfigUtil.getColor("list_background_color", R.color.c20));

            ImageView checkImageView = holder.get(R.id.item_contact_checked);
            AvatarView memberAvatarImageView = holder.get(R.id.item_contact_avatar);
            ImageView replaceAvatarImageView = holder.get(R.id.item_contact_replace_avatar);
            ImageView replaceIcon = holder.get(R.id.itemc_contact_replace_icon);
            TextView memberNameTextView = holder.get(R.id.item_contact_title);
            TextView memberTmailTextView = holder.get(R.id.item_contact_tmail);
            View lineView = holder.get(R.id.item_line);
            // Member rows never sit at position 0, because the admin header is always first, so
            // position - 1 is valid. The divider is hidden on the first row under a header.
            if (getItemViewType(position - 1) == TYPE_HEADER) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                lineView.setBackgroundColor(ThemeConfigUtil.getColor("separator_color", R.color.c6));
            }
            //加载群、昵称、TMAIL、头像
            TNPGroupChatMember member = (TNPGroupChatMember) getItem(position);
            // For a null entry the divider has already been set, but name, tmail and avatar keep
            // the values of whatever member the holder showed before.
            if (member == null) {
                return;
            }
            //昵称
            if (null != memberNameTextView) {
                // When the nickname is empty, the row shows the suffix of the member's tmail
                // instead.
                memberNameTextView.setText(TextUtils.isEmpty(member.getNickname()) ? ChatUtils.getTmailSuffix(member.getMemberTmail()) : member.getNickname());
                UISizeChangeUtils.changeTextSize(memberNameTextView, "DX1",16);
                memberNameTextView.setTextColor(ThemeConfigUtil.getColor("text_main_color",R.color.c12));
            }
            //TMAIL
            if (memberTmailTextView != null) {
                //如果成员没有TMail，TMail则为空，那么在设置TMail的时候，需要设可隐藏该View
                if (TextUtils.isEmpty(member.getMemberTmail())) {
                    memberTmailTextView.setVisibility(View.GONE);
                } else {
                    memberTmailTextView.setVisibility(View.VISIBLE);
                    memberTmailTextView.setText(member.getMemberTmail());
                    UISizeChangeUtils.changeTextSize(memberTmailTextView, "DX1",14);
                    memberTmailTextView.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color",R.color.c8));
                }
            }

            // The avatar type is chosen from this user's tmail compared with the member's, before
            // the avatar is loaded.
            int type = Avatar.getAvatarType(0, mMyTmail, member.getMemberTmail());
            //头像
            Avatar.showAvatar(member.getAvatarId(), type, member.getMemberTmail(), memberAvatarImageView,"list_background_color");
            // This list has no selection mode, so the alternate avatar, the icon and the check
            // mark are always hidden.
            replaceAvatarImageView.setVisibility(View.GONE);
            replaceIcon.setVisibility(View.GONE);
            checkImageView.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so rows that shifted after
                    // binding report their current index; the parent argument is passed as null.
                    onItemClickListener.onItemClick(null, view, viewHolder.getAdapterPosition(), viewHolder.getItemId());
                }
            });
        }
    }

    /**
     * 用来显示分组标题（管理员数、成员数）的View
     */
    public class HeaderViewHolder extends RecyclerViewHolder {
        /**
         * Holds the header view itself, because the header layout's root is the TextView.
         */
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root view of view_contact_item_header to be a TextView.
            this.textView = (TextView) itemView;
            // The fixed 36dp height and bottom gravity sit the count text just above the first row
            // of its section.
            textView.setHeight(ScreenUtil.dp2px(36));
            textView.setGravity(Gravity.BOTTOM);
            textView.setAllCaps(false);
            textView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark", R.color.c6));
            textView.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color",R.color.c12));
            UISizeChangeUtils.changeTextSize(textView, "DX1",14);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }
}
