package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.TmailDetail;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The groups of the own temails and their members, through GroupChatManager. Every call takes the
 * own temail first and the group's temail second. The Observables run their work when subscribed
 * and fail with the service's error message when a call does not succeed.
 */
public class ChatGroupMemberModel {

    public Observable<TNPGroupChat> getChatGroupDesByGroupTmailFromServer(final String myTmail, final String groupTmail) {
        return Observable.fromCallable(() -> GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, groupTmail));
    }

    public TNPGroupChat getGroupChatInfoFromDB(String myTmail, String groupTmail) {
        return GroupChatManager.getInstance().getGroupInfoFromLocal(myTmail, groupTmail);
    }

    public List<TNPGroupChatMember> getChatGroupMembersFromDB(String myTmail, String groupTmail) {
        return GroupChatManager.getInstance().getGroupMembersFromLocal(myTmail, groupTmail);
    }

    public TNPGroupChatMember getGroupChatMemberByIdFromDB(String myTmail, String groupTmail, String memberTmail) {
        return GroupChatManager.getInstance().getGroupMemberInfoFromLocal(myTmail, groupTmail, memberTmail);
    }

    public boolean isChatGroupMember(String myTmail, String groupTmail) {
        return GroupChatManager.getInstance().isMyJoinedGroup(myTmail, groupTmail);
    }

    /** Invites the temails into the group; emits the group's temail once they are invited. */
    public Observable<String> addChatGroupMembers(final List<TmailDetail> tmails, final String myTmail, final String groupTmail) {
        return Observable.fromCallable(() -> {
            CdtpError error = addChatGroupMembersNoRx(tmails, myTmail, groupTmail);
            checkError(error);
            return groupTmail;
        });
    }

    public CdtpError addChatGroupMembersNoRx(List<TmailDetail> tmails, String myTmail, String groupTmail) {
        ArrayList<TNPGroupChatMember> members = new ArrayList<>();
        if (tmails != null) {
            for (TmailDetail detail : tmails) {
                TNPGroupChatMember member = new TNPGroupChatMember();
                member.setMemberTmail(detail.getTmail());
                member.setNickname(detail.getNickname());
                member.setAvatarId(detail.getAvatar());
                member.setMemberCardId(detail.getCardId());
                member.setGroupTmail(groupTmail);
                members.add(member);
            }
        }
        return GroupChatManager.getInstance().inviteUsersToGroup(myTmail, groupTmail, members);
    }

    /** Leaves the group; emits the group's temail. */
    public Observable<String> quitChatGroup(final String myTmail, final String groupTmail) {
        return Observable.fromCallable(() -> {
            checkError(GroupChatManager.getInstance().leaveGroup(myTmail, groupTmail));
            return groupTmail;
        });
    }

    /** Answers an invitation of myTmail into the group with the own card; emits the group's temail. */
    public Observable<String> replyJoinGroupInvitation(final String myTmail, final String groupTmail, final boolean isAgree,
                                                       final String vCard, final String nickname) {
        return Observable.fromCallable(() -> {
            checkError(GroupChatManager.getInstance().replyJoinGroupInvitation(myTmail, groupTmail, isAgree, vCard, groupTmail));
            return groupTmail;
        });
    }

    /** The groups of the temail that have this chat type. */
    public List<TNPGroupChat> getChatGroupByTmailFromDB(String tmail, int chatType) {
        List<TNPGroupChat> result = new ArrayList<>();
        List<TNPGroupChat> groups = GroupChatManager.getInstance().getMyAllGroupListFromLocal(tmail);
        if (groups != null) {
            for (TNPGroupChat group : groups) {
                if (group != null && group.getChatType() == chatType) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    public long getGroupDesCountByTmailFromDB(String tmail) {
        List<TNPGroupChat> groups = GroupChatManager.getInstance().getMyAllGroupListFromLocal(tmail);
        return groups == null ? 0 : groups.size();
    }

    public void deleteGroupByGroupTmail(String groupTmail) {
        ChatDBManager.deleteGroupChatDes(groupTmail);
    }

    /** Stores the synced members; emits them once stored. */
    public Observable<List<TNPGroupChatMember>> updateChatGroupMemberBySync(final List<TNPGroupChatMember> members) {
        return Observable.fromCallable(() -> {
            if (!ChatDBManager.updateGroupChatMembers(members)) {
                throw new IllegalStateException("group members not stored");
            }
            return members;
        });
    }

    private static void checkError(CdtpError error) {
        if (error == null || error.getErrorCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
            throw new IllegalStateException(error == null ? "no answer" : error.getDescription());
        }
    }
}
