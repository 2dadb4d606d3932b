/*
 * Handles the get-invitations action by reading the user tmail and group id from the bundle and
 * loading inviting members from local storage. Each member gets an avatar id, and the state
 * resolves with ACTIOIN_INVITE_MY_INVITE_DATA; an empty bundle is rejected with code -1.
 */
package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.GroupChatManager;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;

public class ChatGroupInvitationListState extends AbstractViewState {

    @Action(ChatGroupInvitationListAction.ACTIOIN_INVITE_GET_DATA)
    public void getInviteData(LightBundle data, ActionPromise promise) {
        if (data.size() > 0) {
            String mTmail = (String) data.getValue(ChatGroupInvitationListAction.KEY_INVITE_TEMAIL_TAG);
            String groupId = (String) data.getValue(ChatGroupInvitationListAction.KEY_INVITE_GROUP_ID);
            ArrayList<TNPGroupChatMember> inviteMembers = GroupChatManager.getInstance().getGroupInvitingMembersFromLocal(mTmail, groupId);

            // With no inviting members the incoming bundle is resolved unchanged, without
            // KEY_INVITE_DATA, so the fragment leaves its list as it is.
            if (inviteMembers == null || inviteMembers.isEmpty()) {
                promise.resolve(ChatGroupInvitationListAction.ACTIOIN_INVITE_MY_INVITE_DATA, data);
            } else {
                for (TNPGroupChatMember member : inviteMembers) {
                    // Uses each member's own group tmail, not the groupId read from the bundle.
                    member.setAvatarId(Avatar.getGroupMemberAvatar(mTmail, member.getMemberTmail(), member.getGroupTmail()));
                }
                // The request bundle is reused to carry the list back.
                data.putValue(ChatGroupInvitationListAction.KEY_INVITE_DATA, inviteMembers);
                promise.resolve(ChatGroupInvitationListAction.ACTIOIN_INVITE_MY_INVITE_DATA, data);
            }
        } else {
            promise.reject(ChatGroupInvitationListAction.ERROR_GC_ERROR, -1, "获取数据失败!");
        }
    }

}
