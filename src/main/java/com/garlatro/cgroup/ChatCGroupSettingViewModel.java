/*
 * Backs a group chat settings screen. It loads the group, member, session and avatar data from
 * local storage and native services on background threads, then publishes each value through
 * LiveData fields that the screen observes. Each user action (rename, VIP, do-not-disturb, invite,
 * remove, quit, disband) also runs on a background thread. A successful membership change reruns
 * innerInitData so every field is refreshed, and failures go out as numeric codes on errTip. The
 * myTmail and talkerTmail fields are shared state written by initData, so initData must run before
 * updateGroupInfoFromService reads them.
 */
package com.garlatro.cgroup;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.DoNotDisturbEvent;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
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

/**
 * Every field below is written with postValue from worker threads, so observers get values on the
 * main thread; several posts made before the main thread runs collapse into the latest one.
 */
public class ChatCGroupSettingViewModel extends ViewModel {
    /**
     * Null until initData; innerInitData may replace myTmail with the group's own member address,
     * and updateGroupInfoFromService reads both fields rather than parameters.
     */
    private String myTmail = null;
    private String talkerTmail = null;
    /**
     * Member count as text, posted only when the group row and its member list both exist.
     */
    private MutableLiveData<String> contactCount = new MutableLiveData<>();
    /**
     * My nickname in the group, posted after a successful rename or from my own member row during
     * loading.
     */
    private MutableLiveData<String> cardInGroup = new MutableLiveData<>();
    private MutableLiveData<Boolean> isCurrentTmailGroupOwner = new MutableLiveData<>();
    private MutableLiveData<Integer> inviteCount = new MutableLiveData<>();
    /**
     * Pending-applicant count, posted only when my member row is an admin; for other members it
     * keeps its previous value.
     */
    private MutableLiveData<Integer> applyCount = new MutableLiveData<>();
    private MutableLiveData<Integer> groupType = new MutableLiveData<>();
    private MutableLiveData<TNPGroupChat> liveTnpGroupChat = new MutableLiveData<>();
    /**
     * Receives "live_data_action_type_quit_group" after either quitting or disbanding succeeds.
     */
    private MutableLiveData<String> actionType = new MutableLiveData<>();
    private MutableLiveData<Boolean> isNoDIsturb = new MutableLiveData<>();
    private MutableLiveData<Boolean> isVip = new MutableLiveData<>();
    private MutableLiveData<Boolean> isShowApply = new MutableLiveData<>();
    private MutableLiveData<String> avatarUrl = new MutableLiveData<>();
    private MutableLiveData<String> myAvatarInGroup = new MutableLiveData<>();


    /**
     * Error codes: -1 invite failure, -5 invite refused with the parsed address list as second
     * value, -2 remove failure, -3 quit failure, -4 disband failure.
     */
    private SingleLiveEvent<Pair<Integer, Object>> errTip = new SingleLiveEvent<>();




    private Executor executor = TaskDispatcher.getExecutor();

    public MutableLiveData<String> getContactCount() {
        return contactCount;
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

    public MutableLiveData<String> getActionType(){
        return actionType;
    }

    public MutableLiveData<Boolean> getIsNoDisturb(){
        return isNoDIsturb;
    }

    public MutableLiveData<Boolean> getIsVip(){
        return isVip;
    }

    public MutableLiveData<Integer> getGroupType(){
        return groupType;
    }

    public MutableLiveData<TNPGroupChat> getLiveTnpGroupChat(){
        return liveTnpGroupChat;
    }

    public MutableLiveData<Boolean> getIsShowApply(){
        return isShowApply;
    }

    public MutableLiveData<String> getAvatarUrl(){
        return avatarUrl;
    }

    public MutableLiveData<String> getMyAvatarInGroup(){
        return myAvatarInGroup;
    }

    public SingleLiveEvent<Pair<Integer, Object>> getErrTip() {
        return errTip;
    }

    /**
     * 修改我的群名片
     *
     * @param myTmail  我的Tmail
     * @param groupTmail 群的Tmail
     * @param nickName 新的昵称
     */
    void updateNickName(String myTmail, String groupTmail, String nickName) {
        // Runs on TaskDispatcher.exec rather than the shared executor; the group avatar URL is
        // fetched again whether or not the rename succeeded.
        TaskDispatcher.exec(() -> {
            CdtpError error = GroupChatManager.getInstance().updateMemberNickName(myTmail, groupTmail, nickName);
            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                cardInGroup.postValue(nickName);
            }

            //重新拉取群内头像
            String avatarUrl = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, myTmail, groupTmail);
            myAvatarInGroup.postValue(avatarUrl);
        });

    }

    /**
     * Posts the requested value once the native call returns, then dispatches a session load
     * action for the talker.
     */
    void setIsVip(String talkerTmail, boolean open) {
        executor.execute(() -> {
            NativeApiServices.ChatServer.setSessionVIPStatus(talkerTmail, open);
            getIsVip().postValue(open);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(talkerTmail));
        });
    }

    /**
     * Same flow as setIsVip, plus an RxBus DoNotDisturbEvent carrying the new flag for other
     * listeners.
     */
    void setIsNoDisturb(String talkerTmail, boolean open) {
        executor.execute(() -> {
            NativeApiServices.ChatServer.setSessionDisturbStatus(talkerTmail, open);
            getIsNoDisturb().postValue(open);
            DoNotDisturbEvent doNotDisturbEvent = new DoNotDisturbEvent();
            doNotDisturbEvent.setDistrub(open);
            RxBus.getInstance().send(doNotDisturbEvent);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(talkerTmail));
        });
    }

    public void initData(String myTmail,String talkerTmail,boolean refreshTnpGroupChat) {
        // Fields are stored before the task is queued so a later server refresh in innerInitData
        // sees them.
        this.myTmail = myTmail;
        this.talkerTmail = talkerTmail;
        executor.execute(() -> innerInitData(myTmail, talkerTmail, refreshTnpGroupChat));
    }

    public void inviteJoinGroup(String myTmail, String groupTmail, String recipientInviteKey, List<TmailDetail> contactArrayList){
        executor.execute(() -> innerInviteJoinGroup(myTmail, groupTmail, recipientInviteKey, contactArrayList));
    }

    /**
     * Blocking loader, run only on worker threads; it is reused after invite, remove and server
     * refresh to republish every field.
     */
    private void innerInitData(String myTmail,String talkerTmail,boolean refreshTnpGroupChat){
        LogUtils.d("chatGroup","innerInitData: " + myTmail);
        // Session key from both addresses, used below to read the VIP and do-not-disturb flags.
        String session = ChatUtils.makeSession(myTmail,talkerTmail);
        ChatGroupMemberModel chatGroupMemberModel = new ChatGroupMemberModel();
        TNPGroupChat tnpGroupChat = chatGroupMemberModel.getGroupChatInfoFromDB(myTmail,talkerTmail);
        // If the stored group row names a different member address for me, that address becomes
        // the myTmail field and members are reloaded; the rest of this pass still uses the myTmail
        // parameter.
        if (tnpGroupChat != null && tnpGroupChat.getMyMemberTmail() != null
                && !TextUtils.equals(myTmail, tnpGroupChat.getMyMemberTmail())) {
            this.myTmail = tnpGroupChat.getMyMemberTmail();
            List<TNPGroupChatMember> tnpGroupChatMemberList = chatGroupMemberModel.getChatGroupMembersFromDB(myTmail, talkerTmail);
            tnpGroupChat.setMembers(tnpGroupChatMemberList);
        }
        if(tnpGroupChat != null) {
            liveTnpGroupChat.postValue(tnpGroupChat);
            if (tnpGroupChat.getMembers() != null) {
                contactCount.postValue(String.valueOf(tnpGroupChat.getMembers().size()));
            }
        }

        int number = NativeApiServices.GroupServer.getGroupInvitingMemberCountFromLocal(myTmail, talkerTmail);
        inviteCount.postValue(number);

        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        CTNSession ctnSession = businessNoticeModel.getSession(session);
        // A missing session yields false for both flags rather than leaving them unset.
        isNoDIsturb.postValue(ctnSession != null && ctnSession.isNoDisturb());
        isVip.postValue(ctnSession != null && ctnSession.isVIP());

        // Empty strings are posted when the group is missing, so observers replace any earlier
        // avatar.
        String myAvatar = "";
        String avatar = "";
        if(tnpGroupChat != null){
             // The first URL is my avatar inside the group (owner and subject both myTmail); the
             // second is the group's own avatar.
             myAvatar = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, myTmail, tnpGroupChat.getGroupTmail());
             avatar = NativeApiServices.BusinessServer.downloadFileUrl(myTmail, tnpGroupChat.getGroupTmail(), tnpGroupChat.getGroupTmail());
        }

        myAvatarInGroup.postValue(myAvatar);
        avatarUrl.postValue(avatar);

        // Called even when tnpGroupChat is null; the result is posted either way.
        boolean currentTmailGroupOwner = GroupChatManager.isCurrentTmailGroupOwner(tnpGroupChat, myTmail);
        isCurrentTmailGroupOwner.postValue(currentTmailGroupOwner);

        // Walks every member: my own row fills my title, admin state and nickname, and then each
        // member gets an avatar id.
        List<TNPGroupChatMember> members = tnpGroupChat != null ? tnpGroupChat.getMembers() : null;
        if (members != null && !members.isEmpty()) {
            for (TNPGroupChatMember groupChatMember : members) {
                if (TextUtils.equals(myTmail, groupChatMember.getMemberTmail())) {
                    // An empty title is filled from the N value of my stored vCard when that value
                    // is non-empty.
                    if (TextUtils.isEmpty(groupChatMember.getTitle())) {
                        CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(groupChatMember.getMemberVCard());
                        if (cdtpVCardInfo != null && cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                            groupChatMember.setTitle(cdtpVCardInfo.N.m_value);
                        }
                    }
                    if (groupChatMember.isAdmin()) {
                        // tnpGroupChat is non-null here because members came from it.
                        List<TNPGroupChatMember> applyMembers = tnpGroupChat.getMemberApplying();
                        //如果有待审核的人 展示审核按钮
                        if (applyMembers != null && applyMembers.size() > 0) {
                            for (TNPGroupChatMember applyMember : applyMembers) {
                                applyMember.setAvatarId(Avatar.getGroupMemberAvatar(myTmail,applyMember.getMemberTmail(),applyMember.getGroupTmail()));
                            }
                            isShowApply.postValue(true);
                            // The count comes from getGroupApplyNumber, not from the list size.
                            applyCount.postValue(GroupChatManager.getInstance().getGroupApplyNumber(applyMembers));
                        } else {
                            isShowApply.postValue(false);
                            applyCount.postValue(0);
                        }
                    }
                    //到这里时 该群存在 设置我在群里面的昵称
                    cardInGroup.postValue(groupChatMember.getNickname());
                }
                // 设置成员头像id
                groupChatMember.setAvatarId(Avatar.getGroupMemberAvatar(myTmail,groupChatMember.getMemberTmail(),groupChatMember.getGroupTmail()));
            }
        }

        // The server refresh reruns this method with false, so it fetches at most once per
        // initData call.
        if (refreshTnpGroupChat) {
            updateGroupInfoFromService();
        }



    }

    /**
     * Queued as a separate task: fetch from the server, reload and republish from local storage,
     * then dispatch a refresh for the talker.
     */
    private void updateGroupInfoFromService(){
        executor.execute( () -> {
            GroupChatManager.getInstance().getGroupInfoFromServer(myTmail, talkerTmail);
            innerInitData(myTmail, talkerTmail, false);
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.refreshByTalker(talkerTmail));
        });
    }

    /**
     * A null contact list does nothing and posts no error.
     */
    private void innerInviteJoinGroup(String myTmail, String talkerTmail, String recipientInviteKey, List<TmailDetail> contacts){
        if (contacts != null) {
            CdtpError error = new ChatGroupMemberModel().addChatGroupMembersNoRx(contacts,myTmail,talkerTmail);
            if (error.getErrorCode() == (CdtpError.ErrorCode.ERROR_NO_ERROR)) {
                innerInitData(myTmail, talkerTmail, false);
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(recipientInviteKey));
            }else {
                // Error 471 with data: the "blackTemails" value is read as text (getString also
                // returns an array as its JSON text) and parsed by Gson into a raw List. For
                // example, data {"blackTemails":["a","b"]} posts -5 with [a, b]. A missing or null
                // key posts nothing.
                if(error.getErrorCode() == 471 && ! TextUtils.isEmpty(error.getData())){



                    try {
                        JSONObject object = new JSONObject(error.getData());
                        if (!object.isNull("blackTemails")) {
                            String emails = object.getString("blackTemails");
                            Gson gson = new Gson();
                            List teslaList = gson.fromJson(emails, List.class);
                            getErrTip().postValue(new Pair<>(-5,teslaList));
                        }
                    } catch (Exception e) {
                        TLog.logE(e.toString());
                        getErrTip().postValue(new Pair<>(-1,null));
                    }


                 }else {
                    getErrTip().postValue(new Pair<>(-1,null));
                }
            }
        }

    }

    public void removeGroupMember(String myTmail, String groupTmail, List<TmailDetail> memberInfos){
        executor.execute(() -> innerRemoveGroupMember(myTmail, groupTmail, memberInfos));
    }

    /**
     * Builds member objects from the selected contacts; a null or empty list skips the call and
     * posts nothing.
     */
    private void innerRemoveGroupMember(String myTmail, String groupTmail, List<TmailDetail> memberInfos) {
        if (memberInfos != null && memberInfos.size() > 0) {
            ArrayList<TNPGroupChatMember> tnpGroupChatMembers = new ArrayList<>();
            for (TmailDetail tmailDetailTeslaInfo : memberInfos) {
                TNPGroupChatMember tnpGroupChatMember = new TNPGroupChatMember();
                tnpGroupChatMember.setMemberTmail(tmailDetailTeslaInfo.getTmail());
                tnpGroupChatMember.setTitle(tmailDetailTeslaInfo.getNickname());
                tnpGroupChatMember.setAvatarId(tmailDetailTeslaInfo.getAvatar());
                tnpGroupChatMember.setMemberCardId(tmailDetailTeslaInfo.getCardId());
                tnpGroupChatMember.setGroupTmail(groupTmail);
                tnpGroupChatMembers.add(tnpGroupChatMember);
            }
            CdtpError error = GroupChatManager.getInstance().removeGroupMembers(myTmail, groupTmail, tnpGroupChatMembers);
            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                // On success the data reload uses groupTmail as the talker address.
                innerInitData(myTmail, groupTmail, false);
            } else {
                getErrTip().postValue(new Pair<>(-2, null));
            }
        }
    }

    /**
     * On success actionType signals the screen, and the session keyed by SessionUtils.getSessionId
     * is reloaded.
     */
    public void quitGroup(String myTmail, String groupTmail){
        executor.execute(() -> {
            CdtpError error = GroupChatManager.getInstance().leaveGroup(myTmail,groupTmail);
            if(error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR){
                actionType.postValue("live_data_action_type_quit_group");
                String recipientInviteKey = SessionUtils.getSessionId(myTmail, groupTmail);
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(recipientInviteKey));
            }else {
                errTip.postValue(new Pair<>(-3,null));
            }
        });
    }

    public void destroyGroup(String myTmail, String groupTmail){
        executor.execute(() -> {
            // Disbands with an empty third argument; on success the session for this group talker
            // is deleted rather than reloaded.
            CdtpError cdtpError = GroupChatManager.getInstance().disbandGroup(myTmail, groupTmail, "");
            if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                actionType.postValue("live_data_action_type_quit_group");

                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.deleteSessionByTalkerTemail(groupTmail));
            }else{
                errTip.postValue(new Pair<>(-4,null));
            }
        });
    }

    /**
     * Queued executor tasks are not cancelled here, so they may still post values after the view
     * model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
    }


}
