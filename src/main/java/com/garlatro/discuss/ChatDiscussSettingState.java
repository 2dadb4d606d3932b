/*
 * Holds the settings-screen state for one discussion group and answers the actions built by
 * ChatDiscussSettingAction, each handler settling the ActionPromise it receives. initData must run
 * first: it fills myTmail and takerTmail from the launch Bundle, loads the group record, session
 * and members from the local database into fields, and creates the member model that later
 * handlers rely on. The quit, destroy and remove handlers call GroupChatManager with those cached
 * fields and resolve only when the returned CdtpError has ERROR_NO_ERROR. Group data is cached in
 * fields and refreshed through getChatGroupInfo and getChatGroupMembers.
 */
package com.garlatro.discuss;

import android.os.Bundle;
import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_DESTORY_GROUP;
import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_GROUP_UPDATE;
import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_INIT_DATA;
import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_INVITE_JOIN_GROUP;
import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_QUIT_GROUP;
import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_REMOVE_GROUP_MEMBER;
import static com.garlatro.discuss.ChatDiscussSettingAction.ACTION_UPDATE_INVITEE_COUNT;
import static com.garlatro.discuss.ChatDiscussSettingAction.KEY_CTN_SESSIONID;
import static com.garlatro.discuss.ChatDiscussSettingAction.KEY_INIT_BUNDLE;
import static com.garlatro.discuss.ChatDiscussSettingAction.KEY_JOIN_TMAILS;
import static com.garlatro.discuss.ChatDiscussSettingAction.KEY_TNP_GROUP_CHAT;
import static com.garlatro.discuss.ChatDiscussSettingAction.KEY_TNP_GROUP_MEMBER;
import static com.garlatro.discuss.ChatDiscussSettingAction.KEY_TNP_INVITE_COUNT;

public class ChatDiscussSettingState extends AbstractViewState {

    /**
     * Starts as the launch value, but getChatGroupInfo may replace it with the member address
     * stored on the group record; every later server and database call uses the replaced value.
     */
    private String myTmail;
    /**
     * Address of the group itself; removeGroupMember stamps it as the group tmail on each member.
     */
    private String takerTmail;
    private String sessionId;
    private String cardInGroup;
    /**
     * Created lazily by getChatGroupInfo or getChatGroupMembers; inviteJoinInGroup dereferences it
     * directly, so initData must have run before it.
     */
    private ChatGroupMemberModel chatGroupMemberModel;
    private TNPGroupChat tnpGroupChat;
    /**
     * Same list object that is attached to tnpGroupChat through setMembers.
     */
    private List<TNPGroupChatMember> tnpGroupChatMembers;
    private String groupCard;
    /**
     * Session looked up from the pair of addresses; returned under KEY_CTN_SESSIONID in the init
     * results.
     */
    private CTNSession relationSession;
    private String groupAddress;

    /**
     * Answers twice on the same promise: first at once with local data, then again after a server
     * refresh inside the TaskDispatcher task. A null data bundle returns without settling; a
     * missing launch Bundle rejects with code -1.
     */
    @Action(ACTION_INIT_DATA)
    public void initData(LightBundle data, ActionPromise promise) {

        if (data == null) {
            return;
        }
        Bundle bundle = data.getValue(KEY_INIT_BUNDLE);

        if (bundle == null) {
            promise.reject(ACTION_INIT_DATA, -1, "获取群信息失败!");
            return;
        }
        myTmail = bundle.getString("myTmail");
        takerTmail = bundle.getString("talkerTmail");
        sessionId = bundle.getString("session_id");
        // Must run before the count because it may swap myTmail to the group's member address,
        // which the count query then uses.
        getChatGroupInfo();

        int count = NativeApiServices.GroupServer.getGroupInvitingMemberCountFromLocal(myTmail, takerTmail);

        if (tnpGroupChat != null) {
            data.putValue(KEY_TNP_GROUP_CHAT, tnpGroupChat);
        }
        if (relationSession != null) {
            data.putValue(KEY_CTN_SESSIONID, relationSession);
        }
        if (tnpGroupChatMembers != null && tnpGroupChatMembers.size() > 0) {
            data.putValue(KEY_TNP_GROUP_MEMBER, tnpGroupChatMembers);
        }
        data.putValue(KEY_TNP_INVITE_COUNT, count);
        // data is the caller's own bundle, filled in place and returned.
        promise.resolve(ACTION_INIT_DATA, data);

        // The task reuses the same data bundle and fields, so the second resolve overwrites what
        // the first pass put there.
        TaskDispatcher.exec(() -> {
            GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, takerTmail, 5, 0);
            //获取本地新添加的群内名片
            getChatGroupInfo();
            // Recounted after the server fetch so the second answer reflects invites that fetch
            // stored locally.
            int fixCount = NativeApiServices.GroupServer.getGroupInvitingMemberCountFromLocal(myTmail, takerTmail);

            // A key skipped here keeps the first pass's value, since the bundle is not cleared
            // between passes.
            if (tnpGroupChat != null) {
                data.putValue(KEY_TNP_GROUP_CHAT, tnpGroupChat);
            }
            if (relationSession != null) {
                data.putValue(KEY_CTN_SESSIONID, relationSession);
            }
            if (tnpGroupChatMembers != null && tnpGroupChatMembers.size() > 0) {
                data.putValue(KEY_TNP_GROUP_MEMBER, tnpGroupChatMembers);
            }
            data.putValue(KEY_TNP_INVITE_COUNT, fixCount);
            promise.resolve(ACTION_INIT_DATA, data);
            // A second server fetch, this one with only the two addresses, runs after the promise
            // is resolved, followed by a notice refresh dispatched for this talker.
            GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, takerTmail);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.refreshByTalker(takerTmail));
        });

    }

    /**
     * Adds the selected contacts as members through the model and resolves with the incoming
     * bundle on success, otherwise rejects with -1; a null list returns without settling.
     */
    @Action(ACTION_INVITE_JOIN_GROUP)
    public void inviteJoinInGroup(LightBundle data, ActionPromise promise) {

        List<TmailDetail> tmails = data.getValue(KEY_JOIN_TMAILS);

        if (tmails == null) {
            return;
        }
        CdtpError addChatGroupMembersResult = chatGroupMemberModel.addChatGroupMembersNoRx(tmails, myTmail, takerTmail);
        boolean addMembers = addChatGroupMembersResult.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
        if (addMembers) {
            promise.resolve(ACTION_INVITE_JOIN_GROUP, data);
        } else {
            promise.reject(ACTION_INVITE_JOIN_GROUP, -1, "邀请入群失败!");
        }
    }

    /**
     * Reloads members and resolves with a fresh bundle; if no group record is loaded the reload is
     * skipped and the last cached list, possibly null, is sent.
     */
    @Action(ACTION_GROUP_UPDATE)
    public void groupMemberUpdate(LightBundle data, ActionPromise promise) {
        getChatGroupMembers();
        LightBundle bundle = new LightBundle();
        bundle.putValue(KEY_TNP_GROUP_MEMBER, tnpGroupChatMembers);
        promise.resolve(ACTION_GROUP_UPDATE, bundle);
    }

    /**
     * Echoes the request bundle, including the group address, back unchanged.
     */
    @Action(ACTION_UPDATE_INVITEE_COUNT)
    public void updateInviteeCount(LightBundle data, ActionPromise promise) {
        promise.resolve(ACTION_UPDATE_INVITEE_COUNT, data);
    }


    /**
     * The session is looked up with the launch myTmail, before the group record may replace it.
     */
    private void getChatGroupInfo() {
        relationSession = new BusinessNoticeModel().getSession(ChatUtils.makeSession(myTmail, takerTmail));
        if (chatGroupMemberModel == null) {
            chatGroupMemberModel = new ChatGroupMemberModel();
        }
        tnpGroupChat = chatGroupMemberModel.getGroupChatInfoFromDB(myTmail, takerTmail);
        // Adopts the record's member address only when it is non-null and differs; with launch "a"
        // and record "b", myTmail becomes "b".
        if (tnpGroupChat != null && tnpGroupChat.getMyMemberTmail() != null && !TextUtils.equals(myTmail, tnpGroupChat.getMyMemberTmail())) {
            myTmail = tnpGroupChat.getMyMemberTmail();
        }
        // Runs last because it needs tnpGroupChat to be loaded.
        getChatGroupMembers();


    }


    /**
     * Leaves the group using the addresses captured in initData rather than those packed in the
     * bundle; rejects with -1 and an empty message on failure.
     */
    @Action(ACTION_QUIT_GROUP)
    public void quitChatGroup(LightBundle data, ActionPromise promise) {
        boolean isQuit = GroupChatManager.getInstance().leaveGroup(myTmail, takerTmail).getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
        if (isQuit) {
            promise.resolve(ACTION_QUIT_GROUP, data);
        } else {
            promise.reject(ACTION_QUIT_GROUP, -1, "");
        }
    }

    @Action(ACTION_DESTORY_GROUP)
    public void destoryChatGroup(LightBundle data, ActionPromise promise) {
        // Disbands with the cached addresses; success resolves with the unchanged request bundle,
        // failure rejects with -1.
        boolean isDestory = GroupChatManager.getInstance().disbandGroup(myTmail, takerTmail, "").getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
        if (isDestory) {
            promise.resolve(ACTION_DESTORY_GROUP, data);
        } else {
            promise.reject(ACTION_DESTORY_GROUP, -1, "");
        }
    }

    @Action(ACTION_REMOVE_GROUP_MEMBER)
    public void removeGroupMember(LightBundle data, ActionPromise promise) {
        // Null or empty lists return without settling the promise.
        List<TmailDetail> tmails = data.getValue(KEY_JOIN_TMAILS);
        if (tmails == null || tmails.size() <= 0) {
            return;
        }
        ArrayList<TNPGroupChatMember> removedMembers = new ArrayList<>();
        if (tmails != null && tmails.size() > 0) {
            // Each TmailDetail becomes a member record carrying its tmail, avatar and card id,
            // tagged with this group's address, which is the form removeGroupMembers takes.
            for (TmailDetail tmail : tmails) {
                TNPGroupChatMember chatMember = new TNPGroupChatMember();
                chatMember.setMemberTmail(tmail.getTmail());
                chatMember.setAvatarId(tmail.getAvatar());
                chatMember.setMemberCardId(tmail.getCardId());
                chatMember.setGroupTmail(takerTmail);
                removedMembers.add(chatMember);
            }
        }

        // Resolves only on ERROR_NO_ERROR; the cached member list is not reloaded here,
        // groupMemberUpdate does that.
        boolean success = GroupChatManager.getInstance().removeGroupMembers(myTmail, takerTmail, removedMembers).getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR;
        if (success) {
            promise.resolve(ACTION_REMOVE_GROUP_MEMBER, data);
        } else {
            promise.reject(ACTION_REMOVE_GROUP_MEMBER, -1, "");
        }
    }

    /**
     * 设备本地所用户名片
     */
    private void getChatGroupMembers() {
        // Without a group record or group address there is nothing to attach members to, so the
        // cached list is left as it is.
        if (tnpGroupChat == null || TextUtils.isEmpty(takerTmail)) {
            return;
        }
        if (chatGroupMemberModel == null) {
            chatGroupMemberModel = new ChatGroupMemberModel();
        }
        tnpGroupChatMembers = chatGroupMemberModel.getChatGroupMembersFromDB(myTmail, takerTmail);
        // The record and the field hold the same list object, so both always show the same
        // members.
        tnpGroupChat.setMembers(tnpGroupChatMembers);
    }
}
