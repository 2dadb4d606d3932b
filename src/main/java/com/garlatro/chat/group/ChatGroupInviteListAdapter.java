/*
 * Shows invited group members as rows with a title, tmail and avatar, and forwards a row tap to
 * the InviteListener set through setOnclicklistener. Each bind installs a new click handler that
 * holds that row's member, and setDataList replaces the whole list.
 */
package com.garlatro.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.base.ui.adapter.BaseRecyclerAdapter;
import com.garlatro.base.ui.adapter.BaseViewHolder;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;

import java.util.List;

public class ChatGroupInviteListAdapter extends BaseRecyclerAdapter<TNPGroupChatMember> {

    /**
     * May stay null; taps are then ignored.
     */
    private InviteListener onclicklistener;
    private String myTmail;
    private String groupTmail;

    public ChatGroupInviteListAdapter(Context context, String mytmail, String groupTmail) {
        super(context);
        this.myTmail = mytmail;
        this.groupTmail = groupTmail;
    }

    public void setOnclicklistener(InviteListener onclicklistener) {
        this.onclicklistener = onclicklistener;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_chat_contact_view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        View line = viewHolder.get(R.id.itemLayout);
        TextView title = ((TextView) viewHolder.get(R.id.item_contact_title));
        TextView tmail = ((TextView) viewHolder.get(R.id.item_contact_tmail));
        AvatarView avatar = ((AvatarView) viewHolder.get(R.id.item_contact_avatar));
        View itemLine = viewHolder.get(R.id.item_line);
        // The first row hides its separator; every later row shows one.
        if (position == 0) {
            itemLine.setVisibility(View.GONE);
        } else {
            itemLine.setVisibility(View.VISIBLE);
        }
        IMSkinUtils.setViewBgColor(line, "backgroundColor");
        IMSkinUtils.setViewBgColor(itemLine, "separator_color");
        TNPGroupChatMember member = getItem(position);
        if (member != null) {
            String titlestr = member.getTitle();
            // Without a title the row shows the part of the tmail before its last '@', e.g.
            // "user@host" gives "user".
            if (TextUtils.isEmpty(titlestr)) {
                String memberTmail = member.getMemberTmail();
                if (!TextUtils.isEmpty(memberTmail)) {
                    titlestr = memberTmail.substring(0, memberTmail.lastIndexOf("@"));
                }
            }
            title.setText(titlestr);
            tmail.setText(member.getMemberTmail());
            // The avatar type comes from Avatar.getAvatarType with 0, the viewer's tmail and the
            // member's tmail; the last argument names the skin background color.
            Avatar.showAvatar(member.getAvatarId(), Avatar.getAvatarType(0, myTmail, member.getMemberTmail()), member.getMemberTmail(), avatar, "backgroundColor");
            IMSkinUtils.setTextColor(title, "text_main_color");
            IMSkinUtils.setTextColor(tmail, "text_subtitle_color");
            // Rebinding a recycled view swaps in a listener for the new member, so a tap reports
            // the member now shown.
            viewHolder.getConvertView().setOnClickListener(new InviteonClickListener(member));
        }
    }

    public void setDataList(List<TNPGroupChatMember> groupChatMembers) {
        replaceList(groupChatMembers);
    }


    /**
     * Keeps the member bound at creation; clicks are dropped while no InviteListener is set.
     */
    private class InviteonClickListener implements View.OnClickListener {
        private TNPGroupChatMember bean;

        public InviteonClickListener(TNPGroupChatMember member) {
            bean = member;
        }

        @Override
        public void onClick(View v) {
            if (onclicklistener != null && bean != null) {
                onclicklistener.inviteOnClickListener(bean);
            }
        }
    }

    public interface InviteListener {
        void inviteOnClickListener(TNPGroupChatMember groupChatMember);
    }

}
