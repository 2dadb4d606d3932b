/*
 * Answers the member-list request by reading the group's members from local storage. It keeps only
 * the chat's initiator and the tmails named in the comma-separated member string, with the
 * initiator first. A missing tmail, a missing group or an empty member list rejects the request
 * with code -1.
 */
package com.garlatro.chat.common.chatbase;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.GroupChatManager;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivateChatMemberViewState extends AbstractViewState {

    @Action(PrivateChatMemberAction.GET_CHAT_MEMBER_LIST)
    public void getChatMemberList(LightBundle lightBundle, ActionPromise ap) {
        String mMyTmail = (String) lightBundle.getValue(PrivateChatMemberAction.Keys.A_MY_TMAIL);
        String mGroupTmail = (String) lightBundle.getValue(PrivateChatMemberAction.Keys.A_GROUP_TMAIL);
        String mChatFrom = (String) lightBundle.getValue(PrivateChatMemberAction.Keys.A_CHAT_FROM);
        String mChatMember = (String) lightBundle.getValue(PrivateChatMemberAction.Keys.A_CHAT_MEMBER);

        // Only these two values are needed to look up the group; chatFrom and chatMember are not
        // checked here.
        if (TextUtils.isEmpty(mMyTmail) || TextUtils.isEmpty(mGroupTmail)) {
            ap.reject(-1, "");
            return;
        }

        TNPGroupChat groupChatInfo = GroupChatManager.getInstance().getGroupInfoFromLocal(mMyTmail, mGroupTmail);
        if (groupChatInfo == null) {
            ap.reject(-1, "");
            return;
        }

        List<TNPGroupChatMember> mAllMemberInfo = groupChatInfo.getMembers();
        if (mAllMemberInfo == null || mAllMemberInfo.size() <= 0) {
            ap.reject(-1, "");
            return;
        }

        List<TNPGroupChatMember> members = new ArrayList<>();
        // Matching is exact after splitting on commas, so spaces are kept: "m1, m2" splits into
        // "m1" and " m2", and the second only matches a tmail that starts with a space.
        List chatMembers = Arrays.asList(mChatMember.split(","));

        for (TNPGroupChatMember chatMember : mAllMemberInfo) {
            //使用本地群成员头像
            chatMember.setAvatarId(Avatar.getGroupMemberAvatar(mMyTmail, chatMember.getMemberTmail(), mGroupTmail));
            // The initiator goes to index 0 even if it is also listed in chatMember, so it appears
            // once. If the initiator is not in the group, index 0 is simply the first listed
            // member.
            if (TextUtils.equals(chatMember.getMemberTmail(), mChatFrom)) {
                members.add(0, chatMember);
            } else if (chatMembers.contains(chatMember.getMemberTmail())) {
                members.add(chatMember);
            }
        }

        LightBundle payload = new LightBundle();
        payload.putValue(PrivateChatMemberAction.Keys.S_MEMBER_LIST, members);
        // When no member matches, the request still resolves, with an empty list.
        ap.resolve(payload);
    }

}
