/*
 * Loads a group's administrators and changes admin rights, running each load and change on the
 * executor from TaskDispatcher and publishing results through LiveData with postValue. initData,
 * modifyGroupAdmin and addGroupAdmin only queue their inner methods. innerInitData is the single
 * loader, and both change paths call it again after a successful server change so observers get a
 * fresh list. innerAddGroupAdmin acts only once innerInitData has filled tnpGroupChat, so initData
 * must have completed before admins can be added.
 */
package com.garlatro.chat.group;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.event.EventFragmentStatusChange;
import com.garlatro.chat.group.event.EventGroupAdminChange;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.global.Avatar;
import com.garlatro.global.SingleLiveEvent;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class ChatGroupAdminViewModel extends ViewModel {
    /**
     * Group config from the last innerInitData run, taken from local storage or, when that returns
     * null, from the server; it is also posted through configInputData.
     */
    private AppConfigInput configInput = null;
    private MutableLiveData<List<ChatGroupAdminFragment.DataHolder>> dataHolderList = new MutableLiveData<>();
    private MutableLiveData<Boolean> canDiscardAdmin = new MutableLiveData<>();// 列表里的管理员大于1个的时候可以有权限放弃管理员
    private MutableLiveData<TNPGroupChat> tnpGroupChatLiveData = new MutableLiveData<>();
    public MutableLiveData<TNPGroupChat> getTnpGroupChat() {
        return tnpGroupChatLiveData;
    }

    private MutableLiveData<AppConfigInput> configInputData = new MutableLiveData<>();
    public MutableLiveData<AppConfigInput> getConfigInputData() {
        return configInputData;
    }

    /**
     * Group from the last innerInitData run with its members attached; null until a load finds the
     * group, and innerAddGroupAdmin reads its members to decide who may be promoted.
     */
    private TNPGroupChat tnpGroupChat;

    MutableLiveData<List<ChatGroupAdminFragment.DataHolder>> getDataHolderList() {
        return dataHolderList;
    }

    MutableLiveData<Boolean> getCanDiscardAdmin() {
        return canDiscardAdmin;
    }

    /**
     * Posted true whenever modifyMemberAdmin returns a non-zero error code in either change path.
     */
    private SingleLiveEvent<Boolean> isShowErrToast = new SingleLiveEvent<>();

    SingleLiveEvent<Boolean> getIsShowErrToast() {
        return isShowErrToast;
    }

    private Executor executor = TaskDispatcher.getExecutor();

    /**
     * 初始化数据
     *
     * @param myTmail
     * @param groupId
     */
    void initData(String myTmail, String groupId) {
        executor.execute(() -> {
            innerInitData(myTmail, groupId);
        });
    }

    /**
     * 设置群管理员或放弃群管理员
     *
     * @param myTmail
     * @param groupId
     * @param memberTmail 有值为管理员设置他人为管理员，没值为放弃管理员
     */
    void modifyGroupAdmin(String myTmail, String groupId, String memberTmail) {
        executor.execute(() -> {
            innerModifyGroupAdmin(myTmail, groupId, memberTmail);
        });
    }

    /**
     * 增加群管理员
     * @param myTmail
     * @param groupId
     * @param groupTmail
     */
    void addGroupAdmin(String myTmail, String groupId, List<String> groupTmail) {
        executor.execute(() -> {
            innerAddGroupAdmin(myTmail, groupId, groupTmail);
        });
    }

    /**
     * A requested tmail is promoted only if it is non-empty, appears among the loaded members and
     * that member's type is 0; any other tmail is skipped with no toast. Each success reloads data
     * and replaces tnpGroupChat, so later tmails in the same call are checked against the
     * refreshed members. Example: for ["a@x", "b@x"] where only a@x is a type-0 member, one server
     * call is made.
     */
    private void innerAddGroupAdmin(String myTmail, String groupId, List<String> memberTmail) {
        if (memberTmail != null && memberTmail.size() > 0) {
            for (String groupTmail : memberTmail) {
                if (tnpGroupChat != null && !TextUtils.isEmpty(groupTmail)) {
                    List<TNPGroupChatMember> members = tnpGroupChat.getMembers();
                    if (members != null && members.size() > 0) {
                        Map<String, TNPGroupChatMember> tnpGroupChatMemberMap = new HashMap<>();
                        for (TNPGroupChatMember member : members) {
                            tnpGroupChatMemberMap.put(member.getMemberTmail(), member);
                        }
                        if (tnpGroupChatMemberMap.containsKey(groupTmail) && tnpGroupChatMemberMap.get(groupTmail).getType() == 0) {
                            CdtpError result = GroupChatManager.getInstance().modifyMemberAdmin(myTmail, groupId, groupTmail, true);
                            if (result.getErrorCode() == 0) {
                                innerInitData(myTmail, groupId);
                                //群权限改变
                                EventGroupAdminChange eventGroupAdminChange = new EventGroupAdminChange(true, false);
                                RxBus.getInstance().send(eventGroupAdminChange);
                            } else {
                                isShowErrToast.postValue(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty memberTmail targets the caller, so the same call lets an admin give up their own
     * rights; false asks for rights to be removed.
     */
    private void innerModifyGroupAdmin(String myTmail, String groupId, String memberTmail) {
        String targetTmail = TextUtils.isEmpty(memberTmail) ? myTmail : memberTmail;
        CdtpError result = GroupChatManager.getInstance().modifyMemberAdmin(myTmail, groupId, targetTmail, false);
        if (result.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            innerInitData(myTmail, groupId);
            EventFragmentStatusChange eventFragmentClose = new EventFragmentStatusChange(EventFragmentStatusChange.FLAG_FRAGMENT_CLOSE);
            RxBus.getInstance().send(eventFragmentClose);
        } else {
            isShowErrToast.postValue(true);
        }
    }

    /**
     * If the group is not in the local DB the method returns before posting, so observers keep
     * their previous values. Only members of type 1 or 2 go into the list; the caller's own entry
     * is put at index 0 and the rest keep database order. Example: DB members [b type 1, me type
     * 2, c type 0] give [me, b].
     */
    private void innerInitData(String myTmail, String groupId) {
        ChatGroupMemberModel model = new ChatGroupMemberModel();
        String session = ChatUtils.makeSession(myTmail, groupId);
        configInput = GroupChatManager.getInstance().getGroupConfigFromLocal(session);
        if (configInput == null) {
            configInput = GroupChatManager.getInstance().getGroupConfigFromServer(session);
        }
        tnpGroupChat = model.getGroupChatInfoFromDB(myTmail, groupId);
        if (tnpGroupChat == null) {
            return;
        }
        List<TNPGroupChatMember> members = model.getChatGroupMembersFromDB(myTmail, groupId);
        // Keeps tnpGroupChat in step with the member list that innerAddGroupAdmin checks.
        tnpGroupChat.setMembers(members);
        List<ChatGroupAdminFragment.DataHolder> dataList = new ArrayList<>();
        boolean canDiscard = false;
        if (members != null && members.size() > 0) {
            for (TNPGroupChatMember member : members) {
                if (member.getType() == 1 || member.getType() == 2) {
                    member.setAvatarId(Avatar.getGroupMemberAvatar(myTmail, member.getMemberTmail(), groupId));
                    ChatGroupAdminFragment.DataHolder holder = new ChatGroupAdminFragment.DataHolder();
                    holder.setMember(member);
                    if (TextUtils.equals(myTmail, member.getMemberTmail())) {
                        holder.setOwn(true);
                        dataList.add(0, holder);
                    } else {
                        holder.setOwn(false);
                        dataList.add(holder);
                    }
                }
            }
        }
        configInputData.postValue(configInput);
        tnpGroupChatLiveData.postValue(tnpGroupChat);
        dataHolderList.postValue(dataList);
        // True with two or more entries; with one or none it falls back to canDiscard, which is
        // false here. Example: me plus one other admin gives true.
        canDiscardAdmin.postValue(dataList.size() > 1 ? true : canDiscard);
    }
}
