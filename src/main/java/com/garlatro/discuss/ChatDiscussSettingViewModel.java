/*
 * Holds the state of a group chat settings screen as LiveData and fills it in when the init-data
 * action is resolved through the Promise callback. resolve reads the group chat and an Android
 * Bundle holding myTmail and talkerTmail. It sets the session flags, member count, invite count
 * and owner flag on the calling thread, then posts the caller's group card and the avatar URL from
 * a TaskDispatcher task. Invite, remove-member and invitee-count actions dispatch the init action
 * again with the stored Bundle to refresh everything. The setter-style methods run their change on
 * TaskDispatcher and post the new value to the matching LiveData.
 */
package com.garlatro.discuss;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.DoNotDisturbEvent;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.tutils.RxBus;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

/**
 * Implements Promise so the action framework delivers results to resolve and failures to reject.
 */
public class ChatDiscussSettingViewModel extends ViewModel implements Promise {
    /**
     * Set on each init action, possibly to null, and reused to rebuild the init action for
     * refreshes.
     */
    private Bundle bundle = null;
    private String myTmail = null;
    private String talkerTmail = null;
    private MutableLiveData<String> contactCount = new MutableLiveData<>();
    private MutableLiveData<String> groupAddr = new MutableLiveData<>();
    private MutableLiveData<String> cardInGroup = new MutableLiveData<>();//会话设置群名片
    private MutableLiveData<Boolean> isCurrentTmailGroupOwner = new MutableLiveData<>();
    private MutableLiveData<Integer> inviteCount = new MutableLiveData<>();
    private MutableLiveData<Integer> groupType = new MutableLiveData<>();
    private MutableLiveData<TNPGroupChat> liveTnpGroupChat = new MutableLiveData<>();
    private MutableLiveData<String> actionType = new MutableLiveData<>();
    private MutableLiveData<Boolean> isNoDIsturb = new MutableLiveData<>();
    private MutableLiveData<Boolean> isVip = new MutableLiveData<>();
    private MutableLiveData<Boolean> isShowInvition = new MutableLiveData<>();
    private MutableLiveData<String> avatarUrl = new MutableLiveData<>();
    private MutableLiveData<String> groupName = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBlackList = new MutableLiveData<>();
    private MutableLiveData<String> remarkName = new MutableLiveData<>();
    /**
     * Last group chat from an init action; updateNickName reads its group address, so that method
     * needs an init to have run first.
     */
    private TNPGroupChat tnpGroupChat;

    public MutableLiveData<String> getContactCount() {
        return contactCount;
    }

    public MutableLiveData<String> getGroupAddr() {
        return groupAddr;
    }

    public MutableLiveData<String> getCardInGroup() {
        return cardInGroup;
    }

    public MutableLiveData<Boolean> getIsCurrentTmailGroupOwner() {
        return isCurrentTmailGroupOwner;
    }

    public MutableLiveData<Integer> getInviteCount() {
        return inviteCount;
    }

    public MutableLiveData<String> getActionType() {
        return actionType;
    }

    public MutableLiveData<Boolean> getIsNoDisturb() {
        return isNoDIsturb;
    }

    public MutableLiveData<Boolean> getIsVip() {
        return isVip;
    }

    @Override
    public void resolve(String type, LightBundle bundle) {
        // Init branch: every other screen value is derived from the group chat and the Bundle read
        // here.
        if ("ChatDiscussSettingActionaction_chat_group_setting_init_data".equals(type)) {
            // Assigned before the Bundle check, so an init without a Bundle still replaces the
            // stored group chat.
            tnpGroupChat = (TNPGroupChat) bundle.getValue("ChatDiscussSettingActionkey_tnp_group_chat");
            this.bundle = (Bundle) bundle.getValue("ChatDiscussSettingActionkey_init_bundle");
            // Without the Bundle the two tmails are unknown, so nothing is published and the
            // refresh branches below stay inactive.
            if (this.bundle == null) {
                return;
            }

            myTmail = this.bundle.getString("myTmail");
            talkerTmail = this.bundle.getString("talkerTmail");//当前groupTamil

            if (tnpGroupChat != null) {
                liveTnpGroupChat.setValue(tnpGroupChat);
                groupAddr.setValue(tnpGroupChat.getGroupTmail());

                BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
                // The session id is built from my tmail and the group tmail; if no session is
                // found, the three flags keep their previous values.
                CTNSession session = businessNoticeModel.getSession(ChatUtils.makeSession(myTmail, talkerTmail));
                if (null != session) {
                    isNoDIsturb.setValue(session.isNoDisturb());
                    isVip.setValue(session.isVIP());
                    isBlackList.setValue(session.isBlack());
                }

                List<TNPGroupChatMember> tnpGroupChatMembers = tnpGroupChat.getMembers();
                // A null member list leaves the previous count in place rather than showing zero.
                if (null != tnpGroupChatMembers) {
                    contactCount.setValue(String.valueOf(tnpGroupChatMembers.size()));
                }
                // Read from the action's LightBundle parameter, which shadows the Bundle field at
                // this point, not from the Android Bundle.
                int inviteCountVal = (int) bundle.getValue("ChatDiscussSettingActionkey_invite_count");
                inviteCount.setValue(inviteCountVal);

                boolean isCurrentTmailGroupOwnerFlag =
                        GroupChatManager.isCurrentTmailGroupOwner(tnpGroupChat, myTmail);
                isCurrentTmailGroupOwner.setValue(isCurrentTmailGroupOwnerFlag);

                getRemarkName().setValue(tnpGroupChat.getRemarkName());

                // Final copies of the values, because the anonymous Runnable below can only
                // capture final locals.
                final String finalMyTmail = myTmail;
                final TNPGroupChat finalTnpGroupChat = tnpGroupChat;
                // Runs off the main thread, which is why results below go through postValue
                // instead of setValue.
                TaskDispatcher.exec(new Runnable() {
                    @Override
                    public void run() {
                        // The group chat is captured above because another init action can replace
                        // tnpGroupChat before this task runs.
                        if (null != finalTnpGroupChat &&
                                !TextUtils.isEmpty(finalMyTmail) &&
                                null != finalTnpGroupChat.getMembers()) {
                            // Sets the card only for the member whose tmail matches mine, while
                            // every member gets an avatar id assigned.
                            for (TNPGroupChatMember tnpGroupChatMember : finalTnpGroupChat.getMembers()) {
                                if(TextUtils.equals(finalMyTmail , tnpGroupChatMember.getMemberTmail())){
                                    cardInGroup.postValue(tnpGroupChatMember.getNickname());
                                }
                                tnpGroupChatMember.setAvatarId(Avatar.getGroupMemberAvatar(myTmail,tnpGroupChatMember.getMemberTmail(),tnpGroupChatMember.getGroupTmail()));
                            }
                        }

                        // Built and posted even when the member check above fails, so the avatar
                        // loads whenever the task runs.
                        String url = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, myTmail, finalTnpGroupChat.getGroupTmail());
                        avatarUrl.postValue(url);
                    }
                });
            }
        }

        // Re-dispatching init rereads group and session data, so the screen reflects the new
        // membership.
        if ("ChatDiscussSettingActionaction_invite_join_group".equals(type) &&
                null != this.bundle) {
            ActionDispatcher
                    .getInstance()
                    .dispatch(ChatDiscussSettingAction
                            .makeInitDataAction(this.bundle));
        }

        if ("ChatDiscussSettingActionaction_remove_group_member".equals(type) &&
                null != this.bundle) {
            ActionDispatcher
                    .getInstance()
                    .dispatch(ChatDiscussSettingAction
                            .makeInitDataAction(this.bundle));
        }

        if ("ChatDiscussSettingActionaction_group_setting_update_invitee_count".equals(type) &&
                null != this.bundle) {
            ActionDispatcher
                    .getInstance()
                    .dispatch(ChatDiscussSettingAction
                            .makeInitDataAction(this.bundle));
        }

        // Both destroy and quit map to the same action type, so the observing view handles them
        // one way.
        if ("ChatDiscussSettingActionaction_destory_group".equals(type) ||
                "ChatDiscussSettingActionaction_quit_group".equals(type)) {
            actionType.setValue("ChatDiscussSettingActionlive_data_action_type_quit_group");
        }
    }

    /**
     * Failures are ignored, leaving every LiveData at its last value.
     */
    @Override
    public void reject(String action, int code, String message) {

    }

    public MutableLiveData<Integer> getGroupType() {
        return groupType;
    }

    public MutableLiveData<TNPGroupChat> getLiveTnpGroupChat() {
        return liveTnpGroupChat;
    }

    public MutableLiveData<Boolean> getIsShowInvition() {
        return isShowInvition;
    }

    /**
     * Swaps the LiveData object itself; observers registered on the previous object receive no
     * later values.
     */
    public void setIsShowInvition(MutableLiveData<Boolean> isShowInvition) {
        this.isShowInvition = isShowInvition;
    }

    public MutableLiveData<String> getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(MutableLiveData<String> avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public MutableLiveData<String> getGroupName() {
        return groupName;
    }

    public void setGroupName(MutableLiveData<String> groupName) {
        this.groupName = groupName;
    }

    /**
     * The card is posted only when the server returns no error, but the avatar refresh below runs
     * either way.
     */
    void updateNickName(final String myTmail, final String talkerTmail, final String nickName) {
        TaskDispatcher.exec(() -> {
            CdtpError cdtpError = GroupChatManager.getInstance().updateMemberNickName(myTmail, talkerTmail, nickName);
            if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                cardInGroup.postValue(nickName);
            }
            String url = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, myTmail, tnpGroupChat.getGroupTmail());
            if (!TextUtils.isEmpty(url)) {
                // Clearing both caches makes the image loader fetch the avatar again instead of
                // showing a cached copy under the same URL.
                ToonImageLoader.getInstance().getMemoryCache().remove(url);
                ToonImageLoader.getInstance().getDiskCache().remove(url);
            }
            avatarUrl.postValue(url);
        });
    }

    public MutableLiveData<Boolean> getIsBlackList() {
        return isBlackList;
    }

    void setIsVip(final String talkerId, final boolean isVip) {
        TaskDispatcher.exec(() -> {
            // The session id must split into exactly two parts; otherwise nothing is changed or
            // posted.
            String[] talker = SessionUtils.separationSessionId(talkerId);
            if (talker.length == 2) {
                // The contact is looked up with the second part of the session id passed first.
                CdtpContact cdtpContact = ContactManager.getInstance().getContact(talker[1], talker[0]);
                cdtpContact.setVipStatus(isVip);
                ContactManager.getInstance().updateContact(cdtpContact);
                getIsVip().postValue(isVip);
            }
        });
    }

    void setIsNoDisturb(final String sessionId, boolean isNoDisturb) {
        TaskDispatcher.exec(() -> {
            // The status is stored before posting, so observers see the value after it has been
            // applied.
            NativeApiServices.ChatServer.setSessionDisturbStatus(sessionId, isNoDisturb);
            getIsNoDisturb().postValue(isNoDisturb);
            //发送免打扰通知
            DoNotDisturbEvent doNotDisturbEvent = new DoNotDisturbEvent();
            doNotDisturbEvent.setDistrub(isNoDisturb);
            // Broadcast on RxBus so other screens can react to the changed do-not-disturb state.
            RxBus.getInstance().send(doNotDisturbEvent);
        });
    }

    void setIsBlackList(final String talkerId, final boolean isBlack) {
        TaskDispatcher.exec(() -> {
            // Same two-part split rule as setIsVip; a different shape leaves the block status
            // unchanged.
            String[] talker = SessionUtils.separationSessionId(talkerId);
            if (talker.length == 2) {
                CdtpContact cdtpContact = ContactManager.getInstance().getContact(talker[1], talker[0]);
                cdtpContact.setBlackStatus(isBlack);
                ContactManager.getInstance().updateContact(cdtpContact);
                getIsBlackList().postValue(isBlack);
            }
        });
    }

    public MutableLiveData<String> getRemarkName() {
        return remarkName;
    }
}
