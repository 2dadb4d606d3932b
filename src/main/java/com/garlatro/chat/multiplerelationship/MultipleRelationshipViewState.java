/*
 * Handles the first-contact actions: listing the user's own addresses and cards, sending a first
 * message to a person or group, building a default greeting and recommending which own address to
 * use. Each @Action method reads the LightBundle, writes results into the same bundle and answers
 * once through the promise. getTemailPair looks up the receiver locally, then on the server, and
 * returns a string map. The send and greeting paths use that map to tell external email (no public
 * key) from in-network addresses. Group sends return 0, 461 or negative codes, which
 * sendTmailMessage maps onto resolve or reject.
 */
package com.garlatro.chat.multiplerelationship;

import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.SessionConfig;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.syvero.tutils.TAppManager;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * description ：收到邮件消息，多关系部分
 */
public class MultipleRelationshipViewState extends AbstractViewState {

    /**
     * Keys of the map built by getTemailPair.
     */
    private final String DETAIL_TEMAIL = "detail_tmail";
    private final String DETAIL_PUBKEY = "detail_pubKey";
    private final String DETAIL_CONTACTTYPE = "detail_contact_type";

    //初始化数据，主要包括有哪些分身
    @Action(MultipleRelationshipAction.ACTION_INIT_DATA)
    public void initData(LightBundle data, ActionPromise promise){
        // A null bundle is replaced so the results can still be returned.
        if(data == null){
            data = new LightBundle();
        }
        List<String> tmails = new TmailInitManager().getTemails();
        List<CdtpCard> cardList = new ArrayList<>();
        // Cards of every own address are concatenated in address order. Empty names yield null
        // from getCardList and are skipped.
        if(tmails != null && tmails.size() > 0){
            for(String tmail : tmails){
                List<CdtpCard> cardsOfTmail = getCardList(tmail);
                if(cardsOfTmail != null && cardsOfTmail.size() > 0){
                    cardList.addAll(cardsOfTmail);
                }
            }
        }

        List<CdtpDomain> domainlist = ContactManager.getInstance().getAllDominlist();
        // The domain list is added only when non-empty. The card list is always added, and the
        // address list is added even when null.
        if (domainlist != null && domainlist.size() > 0) {
            data.putValue(MultipleRelationshipAction.KEY_DOMAIN_LIST, domainlist);
        }
        data.putValue(MultipleRelationshipAction.KEY_CDTP_TMAIL_LIST, cardList);
        data.putValue(MultipleRelationshipAction.KEY_TMAIL_LIST, tmails);
        promise.resolve(MultipleRelationshipAction.ACTION_INIT_DATA, data);
    }

    private List<CdtpCard> getCardList(String tmailName) {
        if (TextUtils.isEmpty(tmailName)) {
            return null;
        }
        return ContactManager.getInstance().getMyCardsOfTmail(tmailName);
    }

    //发送陌生人邮件的action
    @Action(MultipleRelationshipAction.ACTION_SEND_TMAIL)
    public void sendTmailMessage(LightBundle data, ActionPromise promise){
        // A null bundle or an unresolved sender/receiver rejects with code -1 and an empty
        // message.
        if(data == null){
            promise.reject(MultipleRelationshipAction.ACTION_SEND_TMAIL, -1, "");
            return;
        }
        String selectTmail = (String) data.getValue(MultipleRelationshipAction.KEY_SEL_CDTP);
        String receiveTmail = (String) data.getValue(MultipleRelationshipAction.KEY_RECEIVE_TMAIL);
        String content = (String) data.getValue(MultipleRelationshipAction.KEY_SEND_CONTENT);
        // May hit the server when the receiver is not known locally.
        Map<String, String> pairMap = getTemailPair(receiveTmail);
        if(TextUtils.isEmpty(selectTmail) || TextUtils.isEmpty(pairMap.get(DETAIL_TEMAIL))){
            promise.reject(MultipleRelationshipAction.ACTION_SEND_TMAIL, -1, "");
            return;
        }
        // No public key means the receiver is treated as plain email. Both flags go into the
        // bundle before sending, so a resolve carries them back.
        boolean isEmail = TextUtils.isEmpty(pairMap.get(DETAIL_PUBKEY));
        data.putValue(MultipleRelationshipAction.KEY_IS_EMAIL, isEmail);
        data.putValue(MultipleRelationshipAction.KEY_CONTACT_TYPE, pairMap.get(DETAIL_CONTACTTYPE));
        // For group receivers the default greeting is empty.
        if(TextUtils.isEmpty(content)){
            //为空则按照内置规则进行组装
            content = getDefaultSendContent(selectTmail, receiveTmail);
        }
        // Email addresses always take the person path. In-network addresses take it unless
        // GlobalConstant marks them as groups.
        if(isEmail || !isGroupTemail(receiveTmail)){
            //发送对人的消息
            if(innerSendTmailMessage(selectTmail, content, pairMap)){
                promise.resolve(MultipleRelationshipAction.ACTION_SEND_TMAIL, data);
            }else{
                promise.reject(MultipleRelationshipAction.ACTION_SEND_TMAIL, -1, "发送邮件失败");
            }
        }else{
            //发送群消息
            int ret = innerSendGroupTmailMessage(selectTmail, content, pairMap);
            // 0 (sent) and 461 are resolved under ACTION_SEND_MESSAGE_TO_GROUP. Any other code
            // rejects under ACTION_APPLY_GROUP with that code, for example -10 for join type "2".
            // The caller tells the outcomes apart by action name.
            if(ret == 0 || ret == 461){
                promise.resolve(MultipleRelationshipAction.ACTION_SEND_MESSAGE_TO_GROUP, data);
            }else{
                promise.reject(MultipleRelationshipAction.ACTION_APPLY_GROUP, ret, "");
            }
        }
    }

    /**
     * Returns 0 on ERROR_NO_ERROR and passes 461 through. It returns -3 for empty addresses, a
     * null result or any other error code.
     */
    private int applyToJoinGroup(String myTmail, String groupTmail, String pubKey, String sendName, int type, String content) {
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(groupTmail)) {
            return -3;
        }
        CdtpError ret = GroupChatManager.getInstance().applyToJoinGroup(myTmail, groupTmail, pubKey, sendName,
                "", "", type, content);
        if (ret != null && ret.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            return 0;
        }
        if(ret != null && ret.getErrorCode() == 461){
            return ret.getErrorCode();
        }
        return -3;
    }

    private boolean isGroupTemail(String receiveTmail) {
        return GlobalConstant.isGroup(receiveTmail);
    }

    /**
     * Returns false only when the sender or the resolved receiver is empty. Otherwise it returns
     * true after setting up the sender, even when blank content means no text goes out.
     */
    private boolean innerSendTmailMessage(String sendCardTmail, String sendContent, Map<String, String> pairMap){
        String receiverTmail = pairMap == null ? "" : pairMap.get(DETAIL_TEMAIL);
        if(TextUtils.isEmpty(sendCardTmail) || TextUtils.isEmpty(receiverTmail)){
            return false;
        }
        String pubKey = pairMap.get(DETAIL_PUBKEY);
        boolean isExternalEmail = TextUtils.isEmpty(pubKey);
        MessageSender messageSender = new MessageSender();
        CdtpCard card = ContactManager.getInstance().getDefaultCard(sendCardTmail,false);
        // A signature is attached only for external email, with an empty one if the sender has no
        // default card.
        if (TextUtils.isEmpty(pubKey)) {
            messageSender.setSignature(card != null ? card.getSignature() : "");
        }
        // Type 0 marks a one-to-one send.
        messageSender.setSendInfo(0, sendCardTmail, receiverTmail);
        messageSender.putExtInfo("isEmail", isExternalEmail);
        if (!TextUtils.isEmpty(sendContent) && !"".equals(sendContent.trim())) {
            messageSender.sendText(sendContent);
        }
        return true;
    }

    /**
     * Return codes: 0 sent, -6 invalid input or unknown join type, -12 d. group not joined, -7 c.
     * group name mismatch, -3 or 461 from the join request, -9 no group config, -10 and -5 for
     * join types "2" and "3", -11 for a failed type "4" request.
     */
    private int innerSendGroupTmailMessage(String sendCardTmail, String sendContent, Map<String, String> pairMap){
        String receiverTmail = pairMap == null ? "" : pairMap.get(DETAIL_TEMAIL);
        if(TextUtils.isEmpty(sendCardTmail) || TextUtils.isEmpty(receiverTmail) || !isGroupTemail(receiverTmail)){
            return -6;
        }
        String pubKey = pairMap.get(DETAIL_PUBKEY);
        MessageSender messageSender = new MessageSender();
        // message type: 4 for d. groups, 1 for c. groups, 5 for other groups
        messageSender.setSendInfo(TextUtils.isEmpty(receiverTmail) ? 5 :
                        (GlobalConstant.isStartWithDDot(receiverTmail) ? 4 :
                                (!TextUtils.isEmpty(receiverTmail) && GlobalConstant.isStartWithCDot(receiverTmail) ? 1 : 5)),
                sendCardTmail, receiverTmail);
        // Membership decides between sending directly and first requesting to join.
        boolean isJoined = GroupChatManager.getInstance().isMyJoinedGroup(sendCardTmail, receiverTmail);
        // d. groups are never joined from here; a non-member gets -12.
        if(GlobalConstant.isStartWithDDot(receiverTmail)){
            //发送ddot群消息
            if (isJoined) {
                messageSender.sendText(sendContent);
                return 0;
            } else {
                return -12;
            }
        }else{
            // The join request uses the card name, or the full sender address when there is no
            // name.
            CdtpCard card = ContactManager.getInstance().getDefaultCard(sendCardTmail, false);
            String name = sendCardTmail;
            if (card != null && !TextUtils.isEmpty(card.getName())) {
                name = card.getName();
            }
            if(GlobalConstant.isStartWithCDot(receiverTmail)){
                //如果是cdot群，则需要填充名称作为申请入群的名称
                if(isJoined){
                    messageSender.sendText(sendContent);
                    return 0;
                }
                // Both addresses must contain "@". The parts before it must match: "abc@h1" and
                // "abc@h2" go on to join, while "abd@h1" returns -7.
                if (TextUtils.isEmpty(sendCardTmail) || TextUtils.isEmpty(receiverTmail) || !TextUtils.equals(sendCardTmail.substring(0, sendCardTmail.indexOf("@")), receiverTmail.substring(0, receiverTmail.indexOf("@")))) {
                    return -7;
                }
                // Joins as type 1 with no message, then sends the text.
                int rtn = applyToJoinGroup(sendCardTmail, receiverTmail, pubKey, name, 1, "");
                if(rtn != 0){
                    return rtn;
                }
                messageSender.sendText(sendContent);
                return 0;
            }else{
                // Local config is trusted only for joined groups; otherwise, or when nothing is
                // stored locally, the server is asked.
                AppConfigInput joinGroupConfig = null;
                if(isJoined){
                    joinGroupConfig = GroupChatManager.getInstance().getGroupConfigFromLocal(ChatUtils.makeSession(sendCardTmail, receiverTmail));
                }
                if (joinGroupConfig == null) {
                    //本地没有，需要从网络上获取
                    joinGroupConfig = GroupChatManager.getInstance().getGroupConfigFromServer(ChatUtils.makeSession(sendCardTmail, receiverTmail));
                }
                if (joinGroupConfig == null || joinGroupConfig.getJoinConfig() == null) {
                    return -9;
                }
                // Members send only if they own the group or allowSend is non-empty and not "0".
                // The method returns 0 either way.
                if(isJoined){
                    SessionConfig sessionConfig = joinGroupConfig.getSessionConfig();
                    boolean flag = GroupChatManager.isGroupOwner(sendCardTmail, receiverTmail) || (sessionConfig != null && !TextUtils.isEmpty(sessionConfig.getAllowSend()) && !TextUtils.equals(sessionConfig.getAllowSend(), "0"));
                    if(flag){
                        messageSender.sendText(sendContent);
                    }
                    return 0;
                }
                // Join type "1" joins and then applies the same send rule. Type "4" sends the
                // content with the request, and only 461 counts as success.
                switch (joinGroupConfig.getJoinConfig().getType()){
                    case "1":
                        int rtn = applyToJoinGroup(sendCardTmail, receiverTmail, pubKey, name, 1, "");
                        if(rtn != 0){
                            return rtn;
                        }
                        SessionConfig sessionConfig = joinGroupConfig.getSessionConfig();
                        boolean flag = GroupChatManager.isGroupOwner(sendCardTmail, receiverTmail) || (sessionConfig != null && !TextUtils.isEmpty(sessionConfig.getAllowSend()) && !TextUtils.equals(sessionConfig.getAllowSend(), "0"));
                        if(flag){
                            messageSender.sendText(sendContent);
                        }
                        return 0;
                    case "2":
                        return -10;
                    case "3":
                        return -5;
                    case "4":
                        int ret = applyToJoinGroup(sendCardTmail, receiverTmail, pubKey, name, 4, sendContent);
                        if (ret != 461) {
                            return -11;
                        } else {
                            return ret;
                        }
                    default:
                        return -6;
                }
            }
        }
    }

    /**
     * Never returns null. The address and key are null when missing, and the contact type is "-1"
     * when no detail was found at all.
     */
    private Map<String, String> getTemailPair(String receiveTmail){
        CdtpTemail temailDetail = ContactManager.getInstance().getTemailDetail(receiveTmail);
        if(temailDetail == null || TextUtils.isEmpty(temailDetail.getTemail())){
            temailDetail = ContactManager.getInstance().getTemailDetailFromServer(receiveTmail);
        }
        String tmail = temailDetail != null && !TextUtils.isEmpty(temailDetail.getTemail()) ? temailDetail.getTemail() : null;
        String pubKey = temailDetail != null && !TextUtils.isEmpty(temailDetail.getPubKey()) ? temailDetail.getPubKey() : null;
        int contactType = temailDetail == null ? -1 : temailDetail.getType();
        Map<String, String> pairMap = new HashMap<>();
        pairMap.put(DETAIL_TEMAIL, tmail);
        pairMap.put(DETAIL_PUBKEY, pubKey);
        pairMap.put(DETAIL_CONTACTTYPE, String.valueOf(contactType));
        return pairMap;
    }

    @Action(MultipleRelationshipAction.ACTION_UPDATE_SEND_CONTENT)
    public void updateSendContent(LightBundle data, ActionPromise promise){
        // No null check here, so the bundle must come from makeUpdateSendContentAction.
        String sendCardTmail = (String) data.getValue("myTmail");
        String talkerTmail = (String) data.getValue("talkerTmail");
        String content = getDefaultSendContent(sendCardTmail, talkerTmail);
        data.putValue(MultipleRelationshipAction.KEY_SEND_CONTENT, content);
        promise.resolve(MultipleRelationshipAction.ACTION_UPDATE_SEND_CONTENT, data);
    }

    /**
     * Returns "" for groups, for receivers already in the sender's contacts and for unresolved
     * receivers. Otherwise it fills the email template with name and address, or the in-network
     * template with the name only.
     */
    private String getDefaultSendContent(String sendCardTmail, String invitedTmail){
        if(isGroupTemail(invitedTmail)){
            return "";
        }else{
            CdtpContact contact = ContactManager.getInstance().getContact(invitedTmail, sendCardTmail);
            Map<String, String> pairMap = getTemailPair(invitedTmail);
            if(contact != null || TextUtils.isEmpty(pairMap.get(DETAIL_TEMAIL))){
                return "";
            }
            String name = "";
            CdtpCard card = ContactManager.getInstance().getDefaultCard(sendCardTmail, false);
            if (card != null) {
                name = card.getName();
            }
            if(TextUtils.isEmpty(name)){
                // Without a card name, the part before the last "@" is used, for example
                // "bob@host" gives "bob". This requires an "@" in the address.
                int index = sendCardTmail.lastIndexOf("@");
                name = sendCardTmail.substring(0, index);
            }
            if(TextUtils.isEmpty(pairMap.get(DETAIL_PUBKEY))){
                return String.format(TAppManager.getContext().getString(R.string.new_contact_message_email_template), name, sendCardTmail);
            }else{
                return String.format(TAppManager.getContext().getString(R.string.new_contact_message_temail_template), name);
            }
        }
    }

    /**
     * True when the server has no detail or no public key for the address.
     */
    private boolean isExternalEmailAddress(String sendCardTmail) {
        CdtpTemail temailDetailFromServer = ContactManager.getInstance().getTemailDetailFromServer(sendCardTmail);
        if(temailDetailFromServer == null || TextUtils.isEmpty(temailDetailFromServer.getPubKey())){
            return true;
        }else{
            return false;
        }
    }

    @Action(MultipleRelationshipAction.ACTION_RECOMMEND_LIST)
    public void recommendList(LightBundle data, ActionPromise promise){
        String talkerTmail = data.getString("talkerTmail", "");
        List<String> tmails = new TmailInitManager().getTemails();
        Set<String> recommendSet = new HashSet<>();
        List<String> recommendList = new ArrayList<>();
        // Checks each own address. For a g. talker it keeps addresses with local group info;
        // otherwise it keeps addresses that have the talker as a contact. An empty talker or no
        // own addresses still resolves with an empty list.
        if(!TextUtils.isEmpty(talkerTmail) && tmails != null && tmails.size() > 0){
            for(int i=0;i<tmails.size();i++){
                recommendSet.add(tmails.get(i));
                if(GlobalConstant.isStartWithGDot(talkerTmail)){
                    if(GroupChatManager.getInstance().getGroupInfoFromLocal(tmails.get(i), talkerTmail) != null){
                        recommendList.add(tmails.get(i));
                    }
                }else{
                    CdtpContact contact = ContactManager.getInstance().getContact(talkerTmail, tmails.get(i));
                    if(contact != null){
                        recommendList.add(tmails.get(i));
                    }
                }
            }
        }
        data.putValue(MultipleRelationshipAction.KEY_RECOMMEND_LIST, recommendList);
        promise.resolve(MultipleRelationshipAction.ACTION_RECOMMEND_LIST, data);
    }

}
