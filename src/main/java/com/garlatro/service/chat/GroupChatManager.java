/*
 * Wraps the native GroupServer group API for the app. It reads group and member records from local
 * storage or the server, overlays avatar, nickname and spell values taken from vCards, and passes
 * group actions (invite, audit, remove, leave, disband, card and config updates) straight through,
 * returning their CdtpError. A single eager instance holds an IGroupListener that initialize()
 * registers with GroupServer, and native group events reach this class only after that call. Those
 * callbacks turn the events into RxBus events, session reload actions, or calls on a topic proxy
 * obtained from LegoTopicProviders. Static helpers read a group's admin list and the JSON ext
 * field of members to answer ownership and join-application questions.
 */
package com.garlatro.service.chat;

import android.text.TextUtils;

import com.prinoren.annotation.mq.Key;
import com.prinoren.annotation.mq.Topic;
import com.prinoren.mq.LegoTopicProviders;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.group.event.EventGroupAdminChange;
import com.garlatro.chat.group.event.EventGroupUpdateInviteChange;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.inputapp.utils.InputAppUtils;
import com.garlatro.global.Avatar;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.garlatro.service.listener.IGroupListener;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.RxBus;
import com.tmail.common.archframework.avs.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatManager {
    private static final String TAG = GroupChatManager.class.getSimpleName();
    /**
     * Eager singleton built at class load; the constructor is private, so getInstance() is the
     * only way in.
     */
    private static final GroupChatManager sInstance = new GroupChatManager();
    /**
     * Proxy for the interface below, fetched once at class load; groupListener forwards most
     * native group events to it.
     */
    private static OnLegoGroupListener legoGroupListener = LegoTopicProviders.get(OnLegoGroupListener.class);


    /**
     * Topic interface handed to LegoTopicProviders; nothing here implements it. Its parameter
     * order differs from IGroupListener (which passes from first), so each forwarding call in
     * groupListener reorders its arguments to match these signatures.
     */
    public interface OnLegoGroupListener {
        @Topic("OnLegoGroupListener.onRecvInvitation")
        void onRecvInvitation(@Key("invitee") String invitee, @Key("inviteePubKey") String pubAddress, @Key("groupTemail") String groupTemail);

        @Topic("OnLegoGroupListener.onRecvAcception")
        void onRecvAcception(@Key("groupId") String groupId, @Key("invitee") String invitee);

        @Topic("OnLegoGroupListener.onRecvDeclination")
        void onRecvDeclination(@Key("groupId") String groupId, @Key("invitee") String invitee);

        @Topic("OnLegoGroupListener.onRecvJoinApplication")
        void onRecvJoinApplication(@Key("groupId") String groupId, @Key("from") String from, @Key("auditor") String auditor);

        @Topic("OnLegoGroupListener.onRecvJoinRejection")
        void onRecvJoinRejection(@Key("groupId") String groupId, @Key("message") String message);

        @Topic("OnLegoGroupListener.onRecvJoinApproval")
        void onRecvJoinApproval(@Key("groupId") String groupId, @Key("who") String who);

        @Topic("OnLegoGroupListener.onGroupDisbanded")
        void onGroupDisbanded(@Key("groupId") String groupId, @Key("whoDisbands") String whoDisbands);

        @Topic("OnLegoGroupListener.onCreateGroup")
        void onCreateGroup(@Key("sessionId") String sessionId, @Key("groupName") String groupName);

        @Topic("OnLegoGroupListener.onReceiveGroupCardUpdated")
        void onReceiveGroupCardUpdated(@Key("groupId") String groupId, @Key("who")String who);

        @Topic("OnLegoGroupListener.onNewMemberJoinGroup")
        void onNewMemberJoinGroup(@Key("groupId") String groupId, @Key("member") String member);

        /**
         * whoReceives is filled with the native callback's from value, both here and in
         * onKickedOutOfGroup.
         */
        @Topic("OnLegoGroupListener.onLeaveGroup")
        void onLeaveGroup(@Key("groupId") String groupId, @Key("whoLeaves") String whoLeaves, @Key("whoReceives") String whoReceives);

        @Topic("OnLegoGroupListener.onKickedOutOfGroup")
        void onKickedOutOfGroup(@Key("groupId") String groupId, @Key("whoLeaves") String whoLeaves, @Key("whoReceives") String whoReceives);
    }

    private GroupChatManager() {
    }

    /**
     * feedId is used both as the group id for the local lookup and as the address searched for in
     * the admin list. Empty arguments or a missing local record give false without reaching the
     * admin check.
     */
    public static boolean isGroupOwner(String feedId, String pubAddress) {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(pubAddress)) {
            return false;
        }
        TNPGroupChat tnpGroupChat = GroupChatManager.getInstance().getGroupInfoFromLocal(feedId, pubAddress);
        if (tnpGroupChat == null) {
            return false;
        }
        return isCurrentTmailGroupOwner(tnpGroupChat, feedId);
    }

    /**
     * Returns true when currentTmail equals any entry of getAdmins(), compared with
     * TextUtils.equals; a null group, a null or empty admin list, or no match gives false.
     */
    public static boolean isCurrentTmailGroupOwner(TNPGroupChat groupChat, String currentTmail) {
        if (groupChat != null) {
            List<String> admins = groupChat.getAdmins();
            if (admins != null && admins.size() > 0) {
                for (String admin : admins) {
                    if (TextUtils.equals(admin, currentTmail)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static GroupChatManager getInstance() {
        return sInstance;
    }

    /**
     * Builds a decimal string from the absolute hashCode of a random UUID string, so it has at
     * most ten digits; for example, hashes 123456789 and -123456789 both give "123456789".
     * Uniqueness is not checked here.
     */
    public static String makeRandomGroupAddress() {
        String ug = UUID.randomUUID().toString();
        int r = Math.abs(ug.hashCode());
        return String.valueOf(r);
    }

    /**
     * 获取群成员申请原因
     * {"apply_remark":""}
     */
    public static String getGroupApplyRemark(TNPGroupChatMember member) {
        if (member != null) {
            // The ext field is parsed as a JSON string map. A missing apply_remark key returns
            // null, not the empty string; "" comes back only for a null member or a null parse
            // result.
            Map<String, String> map = JsonConversionUtil.fromJsonMap(member.getExt());
            if (map != null) {
                return map.get("apply_remark");
            }
        }
        return "";
    }

    /**
     * 获取群成员申请状态
     * {"applystatus":"applying"}
     *
     * {1. applying  申请中 2.approved  通过 3. rejected  拒绝}
     */
    public String getGroupApplyStatus(TNPGroupChatMember member) {
        // A status is reported only when ext carries a non-empty applystatus. In that case the
        // numeric member status takes priority: 3 gives "applying", 0 gives "approved", 5 gives
        // "rejected", and any other value returns the raw ext string. For example, ext
        // {"applystatus":"applying"} with status 0 yields "approved", while status 7 yields
        // "applying". Without the key, the result is "" whatever the status.
        if (member != null) {
            Map<String, String> map = JsonConversionUtil.fromJsonMap(member.getExt());
            if (map != null) {
                String applystatus = map.get("applystatus");
                if (!TextUtils.isEmpty(applystatus)) {
                    if (member.getStatus() == 3) {
                        return "applying";
                    } else if (member.getStatus() == 0) {
                        return "approved";
                    } else if (member.getStatus() == 5) {
                        return "rejected";
                    } else {
                        return applystatus;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 根据当前群获取所有申请加群的number
     */
    public static int getGroupApplyNumber(List<TNPGroupChatMember> list) {
        // Counts members whose derived status is "applying". With statuses 3, 0, and 7, each
        // carrying ext "applying", the count is 2: status 0 maps to "approved". A null or empty
        // list gives 0.
        int number = 0;
        if (list != null && list.size() > 0) {
            for (TNPGroupChatMember tnpGroupChatMember : list) {
                String groupApplyStatus = GroupChatManager.getInstance().getGroupApplyStatus(tnpGroupChatMember);
                if (TextUtils.equals(groupApplyStatus, "applying")) {
                    number ++;
                }
            }
        }
        return number;
    }

    /**
     * Initialize and register GroupServer listeners.
     */
    public void initialize() {
        NativeApiServices.GroupServer.addListener(groupListener);
    }


    /**
     * Returns null when there is no local record. Otherwise, the head image is always replaced by
     * Avatar.getGroupAvatar, not taken from the group vCard as the server path does.
     */
    public TNPGroupChat getGroupInfoFromLocal(String groupId, String pubAddress) {
        TNPGroupChat tnpGroupChat = NativeApiServices.GroupServer.getGroupInfoFromLocalWithMember(groupId, pubAddress);
        if (tnpGroupChat != null) {
            String groupAvatar = Avatar.getGroupAvatar(groupId, pubAddress);
            tnpGroupChat.setGroupChatHeadImage(groupAvatar);
        }
        return tnpGroupChat;
    }

    /**
     * Get groups from server.
     *
     * @param groupId
     * @param pubAddress
     * @return
     */
    public TNPGroupChat getGroupInfoFromServer(String groupId, String pubAddress) {
        // The session type is read from the chat session for this group and defaults to 5 when no
        // session exists. The error code starts at 0.
        CTNSession session = NativeApiServices.ChatServer.getSession(0, ChatUtils.makeSession(groupId,pubAddress));
        int type = session == null ? 5 : session.getType();
        return getGroupInfoFromServer(groupId, pubAddress, type, 0);
    }


    public TNPGroupChat getGroupInfoFromServer(String groupId,String pubAddress,int type,int erroCode) {
        // The error code argument is forwarded to the native call. Afterwards the returned
        // object's own error code decides whether the result is kept.
        TNPGroupChat groupChat = NativeApiServices.GroupServer.getGroupInfoFromServer(groupId, pubAddress,erroCode, true);
        // When the returned group carries error code 552 or 455, the session is reloaded and null
        // is returned, so callers see the same result as when nothing was found.
        if (groupChat != null && (groupChat.getErroCode() == 552 || groupChat.getErroCode() == 455)) {
            // The session id here comes from SessionUtils.getSessionId, while other methods build
            // it with ChatUtils.makeSession.
            String targetSessionId = SessionUtils.getSessionId(groupId, pubAddress);

            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(targetSessionId));
            groupChat = null;
        }
        // The head image is set from the PHOTO tag of the group vCard only when that tag has a
        // non-empty value; otherwise whatever the native record holds is kept.
        if (groupChat != null) {
            String vCard = groupChat.getGroupCard();
            if (!TextUtils.isEmpty(vCard)) {
                CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(vCard);
                if (cdtpVCardInfo != null && cdtpVCardInfo.PHOTO != null && !TextUtils.isEmpty(cdtpVCardInfo.PHOTO.m_value)) {
                    String groupAvatar = cdtpVCardInfo.PHOTO.m_value;
                    groupChat.setGroupChatHeadImage(groupAvatar);
                }
            }
        }
        return groupChat;
    }

    public List<TNPGroupChatMember> getGroupMembersFromLocal(String feedId, String pubAddress) {
        // The list from native storage is changed in place by updateMemberInfo and the same list
        // is returned.
        List<TNPGroupChatMember> tnpGroupChatMembers = NativeApiServices.GroupServer.getGroupMembersFromLocal(feedId, pubAddress);
        /*"更新成员头像"*/
        return updateMemberInfo(tnpGroupChatMembers);
    }

    /**
     * Returns null when the member is not stored locally. PHOTO, N and X_GARLATRO_SPELL from the
     * member vCard overwrite the head image, nickname and pinyin, each only when its value is
     * non-empty, the same overlay updateMemberInfo applies to a list.
     */
    public TNPGroupChatMember getGroupMemberInfoFromLocal(String groupId, String pubAddress, String memberFeedId) {
        TNPGroupChatMember tnpGroupChatMember = NativeApiServices.GroupServer.getGroupMemberInfoFromLocal(groupId, pubAddress, memberFeedId);
        if (tnpGroupChatMember == null) {
            return null;
        }
        if (!TextUtils.isEmpty(tnpGroupChatMember.getMemberVCard())) {
            CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(tnpGroupChatMember.getMemberVCard());
            if (cdtpVCardInfo != null) {
                if (cdtpVCardInfo.PHOTO != null && !TextUtils.isEmpty(cdtpVCardInfo.PHOTO.m_value)) {
                    tnpGroupChatMember.setHeadImage(cdtpVCardInfo.PHOTO.m_value);
                }
                if (cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                    tnpGroupChatMember.setNickname(cdtpVCardInfo.N.m_value);
                }
                if (cdtpVCardInfo.X_GARLATRO_SPELL != null && !TextUtils.isEmpty(cdtpVCardInfo.X_GARLATRO_SPELL.m_value)) {
                    tnpGroupChatMember.setNicknamePinYin(cdtpVCardInfo.X_GARLATRO_SPELL.m_value);
                }
            }
        }
        return tnpGroupChatMember;
    }

    /**
     * Mutates each member in place and returns the same list; a null list comes back as null.
     * Elements must be non-null, because each one is dereferenced.
     */
    private List<TNPGroupChatMember> updateMemberInfo(List<TNPGroupChatMember> members) {
        if (members != null) {
            for (TNPGroupChatMember member : members) {
                if (!TextUtils.isEmpty(member.getMemberVCard())) {
                    CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(member.getMemberVCard());
                    if (cdtpVCardInfo != null) {
                        if (cdtpVCardInfo.PHOTO != null && !TextUtils.isEmpty(cdtpVCardInfo.PHOTO.m_value)) {
                            member.setHeadImage(cdtpVCardInfo.PHOTO.m_value);
                        }
                        if (cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                            member.setNickname(cdtpVCardInfo.N.m_value);
                        }
                        if (cdtpVCardInfo.X_GARLATRO_SPELL != null && !TextUtils.isEmpty(cdtpVCardInfo.X_GARLATRO_SPELL.m_value)) {
                            member.setNicknamePinYin(cdtpVCardInfo.X_GARLATRO_SPELL.m_value);
                        }
                    }
                }
            }
        }
        return members;
    }


    /**
     * Pass-through to the native invite; the member list goes through unchanged.
     */
    public CdtpError inviteUsersToGroup(String groupId, String MyFeedid, ArrayList<TNPGroupChatMember> arrayList) {
        return NativeApiServices.GroupServer.inviteUsersToGroup(groupId, MyFeedid, arrayList);
    }

    public CdtpError auditApplyJoinGroup(String groupId, String pubAddress, String memberId, String nickName, boolean isAgree) {
        return NativeApiServices.GroupServer.auditApplicationOfJoiningGroup(groupId, pubAddress, memberId, nickName, isAgree);
    }

    /**
     * Same as inviteUsersToGroup, but also forwards the encrypted string, private key and
     * timestamp for a barcode invitation.
     */
    public CdtpError inviteUsersToGroupByBarCode(String groupId, String MyFeedid, ArrayList<TNPGroupChatMember> arrayList,String encrString,
                                                 String prvKey, long timestamp) {
        return NativeApiServices.GroupServer.inviteUsersToGroupByBarCode(groupId, MyFeedid, arrayList ,encrString, prvKey, timestamp);
    }

    public CdtpError replyJoinGroupInvitation(String groupId, String invitorPubkey, boolean isAgree, String encrJson, String pubAddress) {
        return NativeApiServices.GroupServer.replyJoinGroupInvitation(groupId, invitorPubkey, isAgree, encrJson, pubAddress);
    }

    public CdtpError applyToJoinGroup(String groupId, String pubAddress, String memberCardId, String vCard, String vCardSign, String ciphertextJson,
                                      int type, String publicKey) {
        // This overload sends timestamp 0 to the native call; the next overload lets the caller
        // supply it.
        return NativeApiServices.GroupServer.applyToJoinGroup(groupId, pubAddress, memberCardId, vCard, vCardSign, ciphertextJson, type, publicKey, 0);
    }

    public CdtpError applyToJoinGroup(String groupId, String pubAddress, String memberCardId, String vCard, String vCardSign, String ciphertextJson,
                                      int type, String publicKey, long timestamp) {
        return NativeApiServices.GroupServer.applyToJoinGroup(groupId, pubAddress, memberCardId, vCard, vCardSign, ciphertextJson, type, publicKey,timestamp);
    }

    public boolean isMyJoinedGroup(String groupId, String pubAddress) {
        return NativeApiServices.GroupServer.isMyJoinedGroup(groupId, pubAddress);
    }

    /**
     * Delete the given Members from the given Group.
     *
     * @param groupId
     * @param pubAddress
     * @param memberList
     */
    public CdtpError removeGroupMembers(String groupId, String pubAddress, ArrayList<TNPGroupChatMember> memberList) {
        // The native result must be non-null, since its code is read right away. The session
        // reload is dispatched only when removal succeeds.
        CdtpError error = NativeApiServices.GroupServer.removeGroupMembers(groupId, pubAddress, memberList);
        if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(ChatUtils.makeSession(groupId,pubAddress)));
        }
        return error;
    }

    public CdtpError removeGroupApplyMember(String groupId, String pubAddress, String memberPubAddress) {
        // Handles an applicant through deleteGroupMemberExt rather than removeGroupMembers, and
        // triggers no session reload.
        return NativeApiServices.GroupServer.deleteGroupMemberExt(groupId, pubAddress, memberPubAddress);
    }

    /**
     * Quit the group.
     *
     * @param groupId
     * @param pubAddress
     */
    public CdtpError leaveGroup(String groupId, String pubAddress) {
        return NativeApiServices.GroupServer.leaveGroup(groupId, pubAddress);
    }

    /**
     * Disband group.
     *
     * @param groupId
     * @param pubAddress
     */
    public CdtpError disbandGroup(String groupId, String pubAddress, String key) {
        return NativeApiServices.GroupServer.disbandGroup(groupId, pubAddress, key);
    }

    /**
     * Save group members vcard info.
     * @param groupId
     * @param pubAddress
     * @param vCard
     * @return
     */
    public CdtpError updateMemberCardInfo(String groupId, String pubAddress, String vCard) {
        return NativeApiServices.GroupServer.updateMemberCardInfo(groupId, pubAddress, vCard);
    }

    /** My card in the group under another name: its N is nickName, the rest of the card stays. */
    public CdtpError updateMemberNickName(String myTmail, String groupTmail, String nickName) {
        // myTmail goes in the groupId position and groupTmail in the pubAddress position, both in
        // this lookup and in the updateMemberCardInfo call below. The two calls must stay
        // consistent.
        TNPGroupChatMember me = getGroupMemberInfoFromLocal(myTmail, groupTmail, myTmail);
        // If there is no local member record or the card does not parse, a blank card is used, so
        // the saved card then carries only the new N.
        CdtpVCardInfo card = me == null ? null : ContactManager.getInstance().parseVcard(me.getMemberVCard());
        if (card == null) {
            card = new CdtpVCardInfo();
        }
        // The N tag is replaced with a fresh tag rather than edited, so anything else N held is
        // dropped. All other tags come from the parsed card unchanged.
        card.N = new CdtpVCardTag();
        card.N.m_value = nickName;
        return updateMemberCardInfo(myTmail, groupTmail, ContactManager.getInstance().buildVcard(card));
    }

    /**
     * Save group vcard info.
     *
     * @param groupId
     * @param pubAddress
     * @param vCardSign
     * @param vCard
     * @param vCardId
     */
    public CdtpError updateGroupCardInfo(String groupId, String pubAddress, String vCardSign, String vCard, String vCardId) {
        // An empty vCard is rejected locally with ERROR_GENERAL_ERROR, and the native update is
        // never called.
        if (TextUtils.isEmpty(vCard)) {
            CdtpError cdtpError = new CdtpError();
            cdtpError.setErrorCode(CdtpError.ErrorCode.ERROR_GENERAL_ERROR);
            LogUtils.e(TAG, "vcard为空, 修改群名片失败!");
            return cdtpError;
        }
        return NativeApiServices.GroupServer.updateGroupCardInfo(groupId, pubAddress, vCardSign, vCard, vCardId);
    }

    public ArrayList<TNPGroupChat> getMyAllGroupListFromLocal(String pubAddress) {
        return NativeApiServices.GroupServer.getMyAllGroupListFromLocal(pubAddress);
    }

    public ArrayList<TNPGroupChatMember> getGroupInvitingMembersFromLocal(String groupId, String pubAddress) {
        return NativeApiServices.GroupServer.getGroupInvitingMembersFromLocal(groupId, pubAddress);
    }

    /**
     * Sticktop message.
     *
     * @param message
     * @return
     */
    public CdtpError stickTopMsg(CTNMessage message, boolean isTop) {
        // Returns null for a null message, so callers must check for null before reading an error
        // code.
        if (message != null) {
            return NativeApiServices.GroupServer.stickTopMsg(message.getSessionId(), message.getMsgId(), isTop);
        }
        return null;
    }

    public CdtpError modifyMemberAdmin(String groupId, String pubAddress, String memberId, boolean isAdmin) {
        return NativeApiServices.GroupServer.modifyMemberAdmin(groupId, pubAddress, memberId, isAdmin);
    }

    public CdtpError updateGroupConfig(String groupId, String config) {
        return NativeApiServices.GroupServer.updateGroupConfig(groupId, config);
    }

    public AppConfigInput getGroupConfigFromLocal(String groupId) {
        // An empty local config string returns null; otherwise InputAppUtils parses it.
        String groupConfigFromLocal = NativeApiServices.GroupServer.getGroupConfigFromLocal(groupId);
        if (TextUtils.isEmpty(groupConfigFromLocal)) {
            return null;
        } else {
            return InputAppUtils.parseAppConfig(groupConfigFromLocal);
        }
    }

    public AppConfigInput getGroupConfigFromServer(String groupId) {
        // Same rule as the local variant: an empty server string returns null instead of being
        // parsed.
        String groupConfigFromServer = NativeApiServices.GroupServer.getGroupConfigFromServer(groupId);
        if (TextUtils.isEmpty(groupConfigFromServer)) {
            return null;
        } else {
            return InputAppUtils.parseAppConfig(groupConfigFromServer);
        }
    }

    public String createDGroupWithMember(String tmailPubKey,String groupName,List<TmailDetail> listAddress) {
        TNPGroupChat groupChat = new TNPGroupChat();
        // The creator name comes from the default card for tmailPubKey. If that is missing or
        // empty, the text before the last '@' is used instead. tmailPubKey must contain '@',
        // because both substring calls depend on lastIndexOf finding it.
        CdtpCard cdtpCard = ContactManager.getInstance().getDefaultCard(tmailPubKey,false);
        String creatorName = null;
        if (cdtpCard != null) {
            creatorName = cdtpCard.getName();
       }
        if (TextUtils.isEmpty(creatorName) && !TextUtils.isEmpty(tmailPubKey)) {
            creatorName = tmailPubKey.substring(0, tmailPubKey.lastIndexOf('@'));
        }
        groupChat.setCreatorName(creatorName);
        groupChat.setCreatorTmail(tmailPubKey);

        //分配群地址
        String feedId = "d." + GroupChatManager.makeRandomGroupAddress() + tmailPubKey.substring(tmailPubKey.lastIndexOf('@'));

        groupChat.setGroupTmail(feedId);
        groupChat.setGroupName(groupName);
        groupChat.setGroupType(4);

        // Registration must succeed before members are added. A null or failed registration
        // returns null.
        CdtpError cdtpError = GroupChatManager.getInstance().registerDGroup(groupChat);
        if (cdtpError != null && cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            // With no addresses, the new address is returned right after registration. Otherwise
            // it is returned only if adding the members also succeeds, and null is returned if
            // that step fails.
            if (listAddress != null && listAddress.size() > 0) {
                ChatGroupMemberModel groupMemberModel = new ChatGroupMemberModel();
                cdtpError = groupMemberModel.addChatGroupMembersNoRx(listAddress, tmailPubKey, feedId);
                if (cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                    return feedId;
                } else {
                    return null;
                }
            } else {
                return feedId;
            }
        } else {
            return null;
        }
    }

    public CdtpError registerDGroup(TNPGroupChat tnpGroupChatMember){
        return NativeApiServices.GroupServer.registerGroup(tnpGroupChatMember);
    }

    /**
     * Receives native group events once initialize() has registered it. Most callbacks log and
     * then forward to the topic proxy or post on RxBus.
     */
    private IGroupListener groupListener = new IGroupListener() {

        @Override
        public void onRecvInvitation(String sessionId, String invitee, String inviteePubkey, CTNMessage msg) {
            // The group address is the talker part of the session id the invitation arrived on.
            final String groupFeedId = SessionUtils.getTalkerTmail(sessionId);

            LogUtils.d(TAG, "onRecvInvitation: invitee " + invitee
                    + " inviteePubkey " + inviteePubkey + " groupTemail " + groupFeedId);

            // Invitations are answered automatically with agree=true. Nothing happens when invitee
            // is empty or when no card of this user exists for invitee.
            if (TextUtils.isEmpty(invitee)) {
                return;
            }

            List<CdtpCard> cards = ContactManager.getInstance().getMyCardsOfTmail(invitee);
            if (cards == null || cards.isEmpty()) {
                //出现本人名片信息缺失，只是个保护
                return;
            }
            // The first card in the list is treated as the default, and its name and content
            // become the nickname and vCard sent with the acceptance.
            CdtpCard defaultCard = cards.get(0);
            String nickname = defaultCard.getName();
            String vCard = defaultCard.getContent();

            ChatGroupMemberModel chatGroupMemberModel = new ChatGroupMemberModel();
            // The reply runs on the computation scheduler and is observed on the main thread. Only
            // onNext reloads the session; an error is just logged.
            chatGroupMemberModel.replyJoinGroupInvitation(invitee, groupFeedId, true, vCard, nickname)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.d(TAG, "onRecvInvitation: invitee " + invitee
                                        + " inviteePubkey " + inviteePubkey + " groupTemail " + groupFeedId);
                        }

                        @Override
                        public void onNext(String result) {
                            LogUtils.d(TAG, "onRecvInvitation: invitee " + invitee
                                    + " inviteePubkey " + inviteePubkey + " groupTemail " + groupFeedId);

                            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(sessionId));
                        }
                    });

        }

        @Override
        public void onRecvAcception(String from, String groupId, String who) {
            LogUtils.d(TAG, "onRecvAcception: invitee " + who);
            // Acceptances are not forwarded to the topic proxy; they only post an invite-list
            // refresh for the group.
            RxBus.getInstance().send(new EventGroupUpdateInviteChange(groupId));
        }

        @Override
        public void onRecvDeclination(String from, String groupId, String who) {
            LogUtils.d(TAG, "onRecvDeclination: invitee " + who);
            // The native arguments are reordered to the topic signature, and from is dropped.
            legoGroupListener.onRecvDeclination(groupId,who);
        }

        @Override
        public void onRecvJoinApplication(String from, String groupId, String who, String auditor) {
            LogUtils.d(TAG, "onRecvJoinApplication: ");
            legoGroupListener.onRecvJoinApplication(groupId,who,auditor);
        }

        @Override
        public void onRecvJoinRejection(String from, String groupId, String message) {
            LogUtils.d(TAG, "onRecvJoinRejection: " + message);
            legoGroupListener.onRecvJoinRejection(groupId,message);
        }

        @Override
        public void onRecvJoinApproval(String from, String groupId, String who, CTNMessage msg) {
            LogUtils.d(TAG, "onRecvJoinApproval: ");
            legoGroupListener.onRecvJoinApproval(groupId,who);
        }

        @Override
        public void onGroupDisbanded(String from, String groupId, String whoDisbands) {
            LogUtils.d(TAG, "onGroupDisbanded: ");
            legoGroupListener.onGroupDisbanded(groupId,whoDisbands);
        }

        @Override
        public void onCreateGroup(String sessionId, String groupName) {
            LogUtils.d(TAG, "onCreateGroup: ");
            legoGroupListener.onCreateGroup(sessionId,groupName);
        }

        @Override
        public void onNewMemberJoinGroup(String from, String groupId, String member, CTNMessage msg) {
            LogUtils.d(TAG, "onNewMemberJoinGroup: ");
            // Refresh the invitation list.
            RxBus.getInstance().send(new EventGroupUpdateInviteChange(groupId));
            legoGroupListener.onNewMemberJoinGroup(groupId,member);
        }

        @Override
        public void onLeaveGroup(String from, String groupId, String whoLeaves, CTNMessage msg) {
            LogUtils.d(TAG, "onLeaveGroup: ");
            legoGroupListener.onLeaveGroup(groupId,whoLeaves,from);
        }

        @Override
        public void onKickedOutOfGroup(String from, String groupId, String whoLeaves, CTNMessage msg) {
            LogUtils.d(TAG, "onKickedOutOfGroup: ");
            legoGroupListener.onKickedOutOfGroup(groupId,whoLeaves,from);
        }

        @Override
        public void onReceiveGroupCardUpdated(String from, String groupId, String who, CTNMessage msg) {
            LogUtils.d(TAG, "onReceiveGroupCardUpdated: ");
            legoGroupListener.onReceiveGroupCardUpdated(groupId,who);
        }

        // Blacklist, setting and member-name updates are received, but nothing is done with them
        // here.
        @Override
        public void memberChangedInBlackList(String from, String groupId, String operator, boolean addOrRemove, boolean needToast) {

        }

        @Override
        public void onReceiveSettingUpdated(String from, String groupId) {

        }

        @Override
        public void onReceiveMemberNameUpdated(String from, String groupId, String who) {

        }

        @Override
        public void memberChangedInAdminRole(String from, String groupId, String who, boolean isAdministrator, boolean needNotify) {
            // Only the two flags are posted; the group id and member are not part of the event.
            RxBus.getInstance().send(new EventGroupAdminChange(isAdministrator, needNotify));
        }
    };
}
