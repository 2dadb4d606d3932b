/*
 * Backs the group chat settings screen: each public action runs its native-service or manager
 * calls on a background executor and reports results by posting to LiveData fields that the screen
 * observes. initData stores the caller's address and the group address in fields. It then runs
 * innerInitData, which loads the group and its members from the local database and derives counts,
 * avatars, session flags, owner and exit-button state, and invitation and apply visibility, before
 * asking the server for fresh group info. A successful invite or removal reruns innerInitData so
 * the screen refreshes, while quit and disband post an action type instead. Failures post a
 * negative code on errTip.
 */
package com.garlatro.chat.group;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.DoNotDisturbEvent;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.inputapp.utils.InputAppUtils;
import com.garlatro.global.Avatar;
import com.garlatro.global.SingleLiveEvent;
import com.garlatro.notification.model.BusinessNoticeModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.RxBus;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class ChatGroupSettingViewModel extends ViewModel {
    private MutableLiveData<String> contactCount = new MutableLiveData<>();
    private MutableLiveData<String> groupAddr = new MutableLiveData<>();
    private MutableLiveData<String> cardInGroup = new MutableLiveData<>();
    private MutableLiveData<Boolean> isCurrentTmailGroupOwner = new MutableLiveData<>();
    private MutableLiveData<Integer> inviteCount = new MutableLiveData<>();
    private MutableLiveData<Integer> applyCount = new MutableLiveData<>();
    private MutableLiveData<Integer> groupType = new MutableLiveData<>();
    private MutableLiveData<TNPGroupChat> liveTnpGroupChat = new MutableLiveData<>();
    private MutableLiveData<String> actionType = new MutableLiveData<>();
    private MutableLiveData<Boolean> isNoDIsturb = new MutableLiveData<>();
    private MutableLiveData<Boolean> isVip = new MutableLiveData<>();
    private MutableLiveData<Boolean> isShowInvition = new MutableLiveData<>();
    private MutableLiveData<Boolean> isShowApply = new MutableLiveData<>();
    private MutableLiveData<String> avatarUrl = new MutableLiveData<>();
    private MutableLiveData<String> groupName = new MutableLiveData<>();
    private MutableLiveData<AppConfigInput> appConfigLiveData = new MutableLiveData<>();
    private MutableLiveData<String> myAvatarInGroup = new MutableLiveData<>();
    private MutableLiveData<Boolean> isShowExitBtn = new MutableLiveData<>();

    /**
     * Failure channel: the Integer is a negative code (-1 invite failed, -2 remove failed, -3 quit
     * failed, -4 disband failed, -5 invite refused because of blacklisted addresses) and the
     * Object is the list of those addresses for -5, otherwise null.
     */
    private SingleLiveEvent<Pair<Integer, Object>> errTip = new SingleLiveEvent<>();

    /**
     * Shared background executor; every LiveData write below therefore uses postValue, which hands
     * the value to the main thread, and if several posts land before it runs, observers see only
     * the last one.
     */
    private Executor executor = TaskDispatcher.getExecutor();

    /**
     * Both fields are read by updateGroupInfoFromService; talkerTmail is set only by initData,
     * while myTmail is set by initData or replaced when the stored group records a different
     * member address for me.
     */
    private String myTmail = null;
    private String talkerTmail = null;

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

    public MutableLiveData<Integer> getApplyCount() {
        return applyCount;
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

    public MutableLiveData<Integer> getGroupType() {
        return groupType;
    }

    public MutableLiveData<TNPGroupChat> getLiveTnpGroupChat() {
        return liveTnpGroupChat;
    }

    public MutableLiveData<Boolean> getIsShowInvition() {
        return isShowInvition;
    }

    public MutableLiveData<Boolean> getIsShowApply() {
        return isShowApply;
    }

    public MutableLiveData<String> getAvatarUrl() {
        return avatarUrl;
    }

    public MutableLiveData<String> getGroupName() {
        return groupName;
    }

    public MutableLiveData<AppConfigInput> getAppConfigLiveData() {
        return appConfigLiveData;
    }

    /**
     * Runs on TaskDispatcher.exec rather than the shared executor; the nickname is posted only on
     * ERROR_NO_ERROR, but the avatar URL is fetched and posted whatever the update returned.
     */
    void updateNickName(final String myTmail, final String groupTmail, final String nickName) {
        TaskDispatcher.exec(() -> {
            CdtpError cdtpError = GroupChatManager.getInstance().updateMemberNickName(myTmail, groupTmail, nickName);
            if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                cardInGroup.postValue(nickName);
            }
            //拿到我在此群中的头像URL
            String avatar = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, myTmail, groupTmail);
            myAvatarInGroup.postValue(avatar);
        });
    }

    public MutableLiveData<String> getMyAvatarInGroup() {
        return myAvatarInGroup;
    }

    public MutableLiveData<Boolean> isShowExitBtn() {
        return isShowExitBtn;
    }

    /**
     * Writes the VIP flag through the native chat server and mirrors the requested value into
     * isVip without reading it back, then dispatches a session reload so session lists pick up the
     * change.
     */
    void setIsVip(String sessionId, boolean isVIP) {
        executor.execute(() -> {
            NativeApiServices.ChatServer.setSessionVIPStatus(sessionId, isVIP);
            getIsVip().postValue(isVIP);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
        });
    }

    /**
     * Besides mirroring the flag, this broadcasts a DoNotDisturbEvent on RxBus for other
     * subscribers before the session reload is dispatched.
     */
    void setIsNoDisturb(String sessionId, boolean isNoDisturb) {
        executor.execute(() -> {
            NativeApiServices.ChatServer.setSessionDisturbStatus(sessionId, isNoDisturb);
            getIsNoDisturb().postValue(isNoDisturb);
            DoNotDisturbEvent disturbEvent = new DoNotDisturbEvent();
            disturbEvent.setDistrub(isNoDisturb);
            RxBus.getInstance().send(disturbEvent);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
        });
    }

    /**
     * The fields are assigned on the caller's thread before the background load is queued, so the
     * server refresh at the end of innerInitData uses these values unless the stored group
     * replaces myTmail.
     */
    public void initData(final String myTmail, final String groupTmail, final String session) {
        this.myTmail = myTmail;
        this.talkerTmail = groupTmail;
        executor.execute(() -> {
            innerInitData(myTmail, groupTmail, session);
        });
    }

    /**
     * Does nothing when selectedContacts is null; results arrive through the LiveData fields on
     * success or through errTip on failure.
     */
    public void inviteJoinGroup(final String myTmail, final String groupTmail, final String sessionId, final List<TmailDetail> selectedContacts) {
        executor.execute(() -> {
            innerInviteJoinGroup(myTmail, groupTmail, sessionId, selectedContacts);
        });
    }

    /**
     * Lighter refresh: it repeats the group, member count, inviting count and app config steps of
     * innerInitData but skips session flags, avatars, owner, exit and apply state, and it runs on
     * the calling thread, with only the server refresh queued on the executor.
     */
    public void updateInviteMemberInfo(final String myTmail, final String groupTmail) {
        LogUtils.d("chatGroup", "updateInviteMemberInfo: " + myTmail);
        ChatGroupMemberModel model = new ChatGroupMemberModel();
        TNPGroupChat groupChat = model.getGroupChatInfoFromDB(myTmail,groupTmail);
        // When the stored group names a different member address for me, the field switches to it
        // for the later server refresh and members are reloaded, but the rest of this method keeps
        // using the parameter.
        if (groupChat != null && groupChat.getMyMemberTmail() != null &&
                !TextUtils.equals(myTmail,groupChat.getMyMemberTmail())) {
            this.myTmail = groupChat.getMyMemberTmail();
            groupChat.setMembers(model.getChatGroupMembersFromDB(myTmail, groupTmail));
        }
        if (groupChat != null) {
            liveTnpGroupChat.postValue(groupChat);
            getGroupAddr().postValue(groupChat.getGroupTmail());
            if (groupChat.getMembers() != null) {
                getContactCount().postValue(String.valueOf(groupChat.getMembers().size()));
            }
        }
        //有几个是邀请中的
        int invitingCount = NativeApiServices.GroupServer.getGroupInvitingMemberCountFromLocal(myTmail, groupTmail);
        inviteCount.postValue(invitingCount);
        //appConfig
        AppConfigInput appConfigInput;
        if (groupChat != null) {
            // Carriage returns and line feeds are stripped before parsing; a missing or empty
            // config is parsed as the empty string.
            appConfigInput = InputAppUtils.parseAppConfig(!TextUtils.isEmpty(groupChat.getConfig()) ? groupChat.getConfig().replaceAll("\r|\n", "") : "");
        } else {
            appConfigInput = null;
        }
        appConfigLiveData.postValue(appConfigInput);
        List<TNPGroupChatMember> list;
        if (groupChat != null && groupChat.getMembers() != null) {
            list = groupChat.getMembers();
        } else {
            list = new ArrayList<>();
        }
        for (TNPGroupChatMember member : list) {
            if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                if (appConfigInput != null && appConfigInput.getJoinConfig() != null && (TextUtils.equals(appConfigInput.getJoinConfig().getType(), "1") || TextUtils.equals(appConfigInput.getJoinConfig().getType(), "2") || member.getType() == 1)) {
                    getIsShowInvition().postValue(true);
                } else {
                    getIsShowInvition().postValue(false);
                }
            }
        }
        //群设置
        updateGroupInfoFromService();
    }

    /**
     * Full load, run on the executor thread; it is also rerun after a successful invite or removal
     * so that every field reflects the new membership.
     */
    private void innerInitData(String myTmail, String groupTmail, String sessionId) {
        LogUtils.d("chatGroup", "innerInitData: " + myTmail);
        ChatGroupMemberModel model = new ChatGroupMemberModel();
        TNPGroupChat groupChat = model.getGroupChatInfoFromDB(myTmail,groupTmail);
        if (groupChat != null && groupChat.getMyMemberTmail() != null &&
                !TextUtils.equals(myTmail,groupChat.getMyMemberTmail())) {
            this.myTmail = groupChat.getMyMemberTmail();
            groupChat.setMembers(model.getChatGroupMembersFromDB(myTmail, groupTmail));
        }
        if (groupChat != null) {
            liveTnpGroupChat.postValue(groupChat);
            getGroupAddr().postValue(groupChat.getGroupTmail());
            if (groupChat.getMembers() != null) {
                getContactCount().postValue(String.valueOf(groupChat.getMembers().size()));
            }
        }
        //有几个是邀请中的
        int invitingCount = NativeApiServices.GroupServer.getGroupInvitingMemberCountFromLocal(myTmail, groupTmail);
        inviteCount.postValue(invitingCount);
        //appConfig
        AppConfigInput appConfigInput;
        if (groupChat != null) {
            appConfigInput = InputAppUtils.parseAppConfig(!TextUtils.isEmpty(groupChat.getConfig()) ? groupChat.getConfig().replaceAll("\r|\n", "") : "");
        } else {
            appConfigInput = null;
        }
        appConfigLiveData.postValue(appConfigInput);
        //is NoDisturb
        CTNSession session = new BusinessNoticeModel().getSession(ChatUtils.makeSession(myTmail, groupTmail));
        isNoDIsturb.postValue(session != null && session.isNoDisturb());
        isVip.postValue(session != null && session.isVIP());
        //拿到我在此群中的头像URL
        String avatar = "";
        String groupAvatar = "";
        // Without a group both URLs stay empty strings; my avatar is looked up by my address
        // within the group, the group's by the group address for both arguments.
        if (groupChat != null) {
            avatar = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, myTmail, groupChat.getGroupTmail());
            groupAvatar = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, groupChat.getGroupTmail(), groupChat.getGroupTmail());
        }
        myAvatarInGroup.postValue(avatar);
        this.avatarUrl.postValue(groupAvatar);
        //是否是群主
        boolean isGroupOwner = GroupChatManager.isCurrentTmailGroupOwner(groupChat,myTmail);
        //是否显示退群按钮
        int myRoleInGroup = 0;
        if (groupChat != null && groupChat.getMembers() != null){
            for (TNPGroupChatMember groupChatMember: groupChat.getMembers()) {
                if (groupChatMember.isAdmin()) {
                    myRoleInGroup ++;
                }
            }
        }
        isCurrentTmailGroupOwner.postValue(isGroupOwner);
        isShowExitBtn.postValue(myRoleInGroup > 1 || !isGroupOwner);
        //me
        List<TNPGroupChatMember> list = null;
        if (groupChat != null) {
            list = groupChat.getMembers();
        }
        if (list != null && !list.isEmpty()) {
            for (TNPGroupChatMember member : list) {
                if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                    // An empty title falls back to the N value parsed from my vCard, when parsing
                    // yields a non-empty one.
                    if (TextUtils.isEmpty(member.getTitle())) {
                        CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(member.getMemberVCard());
                        if (cdtpVCardInfo != null && cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                            member.setTitle(cdtpVCardInfo.N.m_value);
                        }
                    }
                    if (member.isAdmin()) {
                        List<TNPGroupChatMember> applyingList = groupChat.getMemberApplying();
                        if (applyingList != null && applyingList.size() > 0) {
                            int applyCount = 0;
                            for (TNPGroupChatMember groupchatMember : applyingList) {
                                groupchatMember.setAvatarId(Avatar.getGroupMemberAvatar(myTmail, groupchatMember.getMemberTmail(), groupchatMember.getGroupTmail()));
                                if (TextUtils.equals(GroupChatManager.getInstance().getGroupApplyStatus(groupchatMember), "applying")) {
                                    applyCount++;
                                }
                            }
                            isShowApply.postValue(true);
                            getApplyCount().postValue(applyCount);
                        }
                    }
                    cardInGroup.postValue(member.getNickname());
                    // Hides invitations only when a config exists and either it has no join config
                    // or its join type is neither "1" nor "2" and my member type is not 1; a null
                    // app config shows them, unlike updateInviteMemberInfo, which hides them.
                    if (appConfigInput !=null && (appConfigInput.getJoinConfig() == null || !TextUtils.equals(appConfigInput.getJoinConfig().getType(), "1") && !TextUtils.equals(appConfigInput.getJoinConfig().getType(), "2") && member.getType() != 1)) {
                        getIsShowInvition().postValue(false);
                    } else {
                        getIsShowInvition().postValue(true);
                    }
                }
                //设置头像
                member.setAvatarId(Avatar.getGroupMemberAvatar(myTmail, member.getMemberTmail(), member.getGroupTmail()));
            }
        }
        //群设置
        updateGroupInfoFromService();
    }

    /**
     * Uses the fields rather than any method arguments, queues a separate executor task that
     * fetches group info from the server, and then refreshes sessions for that group.
     */
    private void updateGroupInfoFromService() {
        executor.execute(() -> {
            GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, talkerTmail);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.refreshByTalker(talkerTmail));
        });
    }

    /**
     * Error 471 with data means the invite was refused because of blacklisting: the JSON field
     * blackTemails holds an array string that Gson turns into a List posted with -5. If the field
     * is null nothing is posted, and any parse failure posts -1.
     */
    private void innerInviteJoinGroup(String myTmail, String groupTmail, String sessionId, List<TmailDetail> selects) {
        if (selects != null) {
            CdtpError error = new ChatGroupMemberModel().addChatGroupMembersNoRx(selects, myTmail, groupTmail);
            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                innerInitData(myTmail, groupTmail, sessionId);
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
            } else if(error.getErrorCode() == 471 && !TextUtils.isEmpty(error.getData())){
                try {
                    JSONObject data = new JSONObject(error.getData());
                    if (!data.isNull("blackTemails")) {
                        String blackList = data.getString("blackTemails");
                        Gson gson = new Gson();
                        List<String> tmailStrList = gson.fromJson(blackList, List.class);
                        getErrTip().postValue(new Pair<>(-5, tmailStrList));
                    }
                } catch (Exception e) {
                    TLog.logE(e.toString());
                    getErrTip().postValue(new Pair<>(-1, null));
                }
            } else {
                getErrTip().postValue(new Pair<>(-1, null));
            }
        }
    }

    public void removeGroupMember(String myTmail, String gTmail, List<TmailDetail> selectMember) {
        executor.execute(() -> {
            innerRemoveGroupMember(myTmail, gTmail, selectMember);
        });
    }

    /**
     * Builds member records from the selected contacts, carrying address, nickname as title,
     * avatar and card id, because removeGroupMembers takes group member objects. On success the
     * session id is rebuilt from the addresses for the reload, otherwise -2 is posted; a null or
     * empty selection does nothing.
     */
    private void innerRemoveGroupMember(String myTmail, String gTmail, List<TmailDetail> selectMember) {
        if (selectMember != null && selectMember.size() > 0) {
            ArrayList<TNPGroupChatMember> list = new ArrayList<>();
            if (selectMember != null && selectMember.size() > 0) {
                for (TmailDetail userManager : selectMember) {
                    TNPGroupChatMember member = new TNPGroupChatMember();
                    member.setMemberTmail(userManager.getTmail());
                    member.setTitle(userManager.getNickname());
                    member.setAvatarId(userManager.getAvatar());
                    member.setMemberCardId(userManager.getCardId());
                    member.setGroupTmail(gTmail);
                    list.add(member);
                }
            }
            CdtpError error = GroupChatManager.getInstance().removeGroupMembers(myTmail, gTmail, list);
            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                String sessionId = ChatUtils.makeSession(myTmail, gTmail);
                innerInitData(myTmail, gTmail, sessionId);
            } else {
                getErrTip().postValue(new Pair<>(-2, null));
            }
        }
    }

    /**
     * On success posts the quit action type so the screen can react and reloads the session;
     * failure posts -3.
     */
    public void quitGroup(String myTmail, String groupTmail) {
        executor.execute(() -> {
            CdtpError error = GroupChatManager.getInstance().leaveGroup(myTmail, groupTmail);
            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                actionType.postValue("live_data_action_type_quit_group");
                String sessionId = SessionUtils.getSessionId(myTmail, groupTmail);
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
            } else {
                getErrTip().postValue(new Pair<>(-3, null));
            }
        });
    }

    /**
     * Disbanding posts the same action type as quitting, so the screen handles both alike, and
     * deletes the group's session instead of reloading it; the reason passed is empty, and failure
     * posts -4.
     */
    public void destroyGroup(String myTmail, String groupTmail) {
        executor.execute(() -> {
            CdtpError error = GroupChatManager.getInstance().disbandGroup(myTmail, groupTmail, "");
            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                actionType.postValue("live_data_action_type_quit_group");
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.deleteSessionByTalkerTemail(groupTmail));
            } else {
                getErrTip().postValue(new Pair<>(-4, null));
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public SingleLiveEvent<Pair<Integer, Object>> getErrTip() {
        return errTip;
    }
}
