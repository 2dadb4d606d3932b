/*
 * Makes the approve-or-reject call for one join request when the detail action is dispatched. Both
 * the success and failure branches resolve the promise with a result bundle, so the caller's
 * resolve handler receives the outcome either way.
 */
package com.garlatro.chat.group.applylist;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class ChatGroupApplyDetailViewState extends AbstractViewState {

    @Action(ChatGroupApplyDetailAction.REJECT_APPLY)
    public void auditApplyJoinGroup(LightBundle bundle, ActionPromise promise) {
        String myTmail = (String) bundle.getValue(ChatGroupApplyDetailAction.Keys.A_MY_TMAIL);
        String groupTmail = (String) bundle.getValue(ChatGroupApplyDetailAction.Keys.A_GROUP_TMAIL);
        TNPGroupChatMember member = (TNPGroupChatMember) bundle.getValue(ChatGroupApplyDetailAction.Keys.A_GROUP_MEMBER);
        boolean approved = (boolean) bundle.getValue(ChatGroupApplyDetailAction.Keys.A_APPROVED);
        // A blocking call that sends the member's tmail and nickname. Its CdtpError is also the
        // success signal: code 0 means the audit went through.
        CdtpError cdtpError = GroupChatManager.getInstance().auditApplyJoinGroup(myTmail, groupTmail, member.getMemberTmail(), member.getNickname(), approved);
        if (cdtpError.getErrorCode() == 0) {
            // After a successful audit, the group info is fetched again from the server before the
            // result is returned.
            GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, groupTmail);
            LightBundle result = new LightBundle();
            result.putValue(ChatGroupApplyListAction.Keys.S_GROUP_MEMBER, member);
            result.putValue(ChatGroupApplyListAction.Keys.S_ERROR, cdtpError);
            promise.resolve(result);
        } else {
            // A failure bundle carries only the error, so S_GROUP_MEMBER is absent when read back.
            LightBundle result = new LightBundle();
            result.putValue(ChatGroupApplyListAction.Keys.S_ERROR, cdtpError);
            promise.resolve(result);
        }
    }
}
