/*
 * Handles the three apply-list actions for the fragment. Each handler reads its inputs from "A_"
 * keys of the request bundle and answers through the ActionPromise with "S_" keys. Listing reads
 * the group from the local store and rejects with -1 when either id is empty, the group is unknown
 * or no one is waiting. Audit and removal call GroupChatManager and always resolve, putting the
 * CdtpError in the bundle so the fragment branches on its error code; the member is added only on
 * success.
 */
package com.garlatro.chat.group.applylist;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.global.Avatar;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class ChatGroupApplyListViewState extends AbstractViewState {

    @Action("ChatGroupApplyListActionGET_APPLY_MEMBER_LIST")
    public void getApplyMemberList(LightBundle lightBundle, ActionPromise actionPromise){
        String myTmail = (String) lightBundle.getValue("A_MY_TMAIL");
        String groupTmail = (String) lightBundle.getValue("A_GROUP_TMAIL");
        if(TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(groupTmail)){
            actionPromise.reject(-1, "");
            return;
        }
        TNPGroupChat groupInfo = GroupChatManager.getInstance().getGroupInfoFromLocal(myTmail,groupTmail);
        if(groupInfo == null){
            actionPromise.reject(-1, "");
            return;
        }
        List<TNPGroupChatMember> members = groupInfo.getMemberApplying();
        // Each applicant's avatar id is set in place, on the objects held by the group info,
        // before the list is returned.
        if(members != null && members.size() > 0){
            for(TNPGroupChatMember member : members){
                String accessId = Avatar.getGroupMemberAvatar(myTmail,member.getMemberTmail(),groupTmail);
                member.setAvatarId(accessId);
            }
            LightBundle resultBundle = new LightBundle();
            resultBundle.putValue("S_MEMBER_LIST", members);
            actionPromise.resolve(resultBundle);
        }else{
            actionPromise.reject(-1, "");
        }
    }

    @Action("ChatGroupApplyListActionREJECT_APPLY")
    public void auditApplyJoinGroup(LightBundle lightBundle, ActionPromise actionPromise){
        String myTmail = (String) lightBundle.getValue("A_MY_TMAIL");
        String groupTmail = (String) lightBundle.getValue("A_GROUP_TMAIL");
        TNPGroupChatMember member = (TNPGroupChatMember) lightBundle.getValue("A_GROUP_MEMBER");
        // Unboxing throws a NullPointerException if A_APPROVED is absent. The fragment's approve
        // button passes true.
        boolean approved = (Boolean)lightBundle.getValue("A_APPROVED");
        CdtpError cdtpError = GroupChatManager.getInstance().auditApplyJoinGroup(myTmail, groupTmail, member.getMemberTmail(),member.getNickname(),approved);
        if(cdtpError.getErrorCode() == 0){
            // The return value is unused. On success this runs before the resolve, and so ahead of
            // the fragment's follow-up list request, which reads the group again through
            // getGroupInfoFromLocal.
            GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, groupTmail);
            LightBundle bundle = new LightBundle();
            bundle.putValue("S_GROUP_MEMBER", member);
            bundle.putValue("S_ERROR", cdtpError);
            actionPromise.resolve(bundle);
        }else{
            // Failure still resolves rather than rejects, so showAuditResult receives the error
            // and shows its description.
            LightBundle bundle = new LightBundle();
            bundle.putValue("S_ERROR", cdtpError);
            actionPromise.resolve(bundle);
        }
    }

    @Action("ChatGroupApplyListActionREMOVE_APPLY")
    public void removeApplyMember(LightBundle lightBundle, ActionPromise actionPromise){
        String myTmail = (String) lightBundle.getValue("A_MY_TMAIL");
        String groupTmail = (String) lightBundle.getValue("A_GROUP_TMAIL");
        TNPGroupChatMember member = (TNPGroupChatMember) lightBundle.getValue("A_GROUP_MEMBER");
        // Unlike the audit, a successful removal triggers no server refresh; the fragment drops
        // the member from its own list instead.
        CdtpError cdtpError = GroupChatManager.getInstance().removeGroupApplyMember(myTmail, groupTmail, member.getMemberTmail());
        if(cdtpError.getErrorCode() == 0){
            LightBundle bundle = new LightBundle();
            bundle.putValue("S_GROUP_MEMBER", member);
            bundle.putValue("S_ERROR", cdtpError);
            actionPromise.resolve(bundle);
        }else{
            LightBundle bundle = new LightBundle();
            bundle.putValue("S_ERROR", cdtpError);
            actionPromise.resolve(bundle);
        }
    }
}
