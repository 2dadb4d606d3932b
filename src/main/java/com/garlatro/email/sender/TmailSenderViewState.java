/*
 * Backs a compose screen through two actions: one gathers the sender's own addresses, deduplicated
 * contacts, domains and, in written mode 5, the members of a locally cached group; the other
 * validates the draft and sends it. Sending resolves each address through getTemailPair, which
 * checks the local contact store and falls back to the server. The resolved public key, together
 * with the written mode, decides whether a target gets mail or a chat or group message. sendTmail
 * validates first and then hands off to senderSingle for one target or senderMultiple for several.
 * Both share the caller's fail and session lists and write their results into the same bundle the
 * promise resolves with.
 */
package com.garlatro.email.sender;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.utils.PatternUtils;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.SessionConfig;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.MsgConstants;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TmailSenderViewState extends AbstractViewState{
    /**
     * Keys of the map built by getTemailPair; every sending path reads the resolved address,
     * public key and contact type back through them.
     */
    private final String DETAIL_TEMAIL = "detail_tmail";
    private final String DETAIL_PUBKEY = "detail_pubKey";
    private final String DETAIL_CONTACTTYPE = "detail_contact_type";

    /**
     * Lists the sender's own addresses with the current one first, followed by the other accounts
     * from TmailInitManager unless a_show_only_my_tmail is set. Also gathers the contacts of every
     * account; null contacts and those matched by isStartWithADot are dropped, and the merged list
     * is deduplicated by temail. In written mode 5 the members of the group named by
     * a_talker_tmails are added as s_group_members. Resolves with the same bundle it was given.
     */
    @Action("new_topic_init_action")
    public void initData(LightBundle bundle, ActionPromise promise) {
        String currentTmail = bundle.getString("a_tmail", "");
        boolean showOnlyMyTmail = bundle.getBoolean("a_show_only_my_tmail", false);
        int writtenMode = bundle.getInt("a_written_mode", 1);
        String talkerTmail = bundle.getString("a_talker_tmails", "");
        List<String> temails = new TmailInitManager().getTemails();
        List<String> myTmails = new ArrayList<>();
        List<CdtpContact> contacts = new ArrayList<>();
        // The current address, when given, goes first; the loop below skips it so it is not listed
        // twice.
        if(!TextUtils.isEmpty(currentTmail)){
            myTmails.add(currentTmail);
        }
        if(temails != null && temails.size() > 0){
            for(String temail : temails){
                List<CdtpContact> accountContacts = ContactManager.getInstance().getContactList(temail, false);
                if(accountContacts != null){
                    // The iterator removes entries in place from the list ContactManager returned,
                    // so only non-null contacts that fail the isStartWithADot check reach the
                    // merged list.
                    Iterator<CdtpContact> iterator = accountContacts.iterator();
                    while(iterator.hasNext()){
                        CdtpContact contact = iterator.next();
                        if(contact == null){
                            iterator.remove();
                            continue;
                        }
                        if(GlobalConstant.isStartWithADot(contact.getTemail())){
                            iterator.remove();
                        }
                    }
                    contacts.addAll(accountContacts);
                }
                // Contacts are still gathered for every account; the flag only limits which
                // addresses become selectable senders.
                if(showOnlyMyTmail){
                    continue;
                }
                if(TextUtils.equals(currentTmail, temail)){
                    continue;
                }
                myTmails.add(temail);
            }
        }
        // The group is looked up locally only, keyed by the current address and the talker; when
        // it is not found no member list is put into the bundle.
        if(writtenMode == 5){
            TNPGroupChat groupChat = GroupChatManager.getInstance().getGroupInfoFromLocal(currentTmail, talkerTmail);
            if(groupChat != null){
                bundle.putValue("s_group_members", coverGroupMembers(currentTmail, groupChat.getMembers()));
            }
        }

        List<CdtpDomain> domains = ContactManager.getInstance().getAllDominlist();
        bundle.putValue("a_my_tmails", myTmails);
        bundle.putValue("key_contact", removeDuplicateContacts(contacts));
        bundle.putValue("s_domain_list", domains);
        promise.resolve("new_topic_init_action", bundle);
    }

    /**
     * The TreeSet compares contacts by temail alone, so contacts with the same address collapse
     * into the first one added and the result comes back sorted by address; for example b@x, a@x,
     * b@x from two accounts yield a@x, b@x. Every contact must carry a non-null temail, since the
     * comparator calls compareTo on it.
     */
    private ArrayList<CdtpContact> removeDuplicateContacts(List<CdtpContact> contacts) {
        Set<CdtpContact> sortedList = new TreeSet<>((o1, o2) -> o1.getTemail().compareTo(o2.getTemail()));
        sortedList.addAll(contacts);
        return new ArrayList<>(sortedList);
    }

    /**
     * Turns group members into contacts the compose screen can offer, leaving out null entries,
     * the current user and members marked deleted. A missing member list yields an empty list
     * rather than null.
     */
    private List<CdtpContact> coverGroupMembers(String currentTmail, List<TNPGroupChatMember> members) {
        List<CdtpContact> contacts = new ArrayList<>();
        if(members == null){
            return contacts;
        }
        for(TNPGroupChatMember member : members){
            if(member == null){
                continue;
            }
            boolean equals = TextUtils.equals(currentTmail, member.getMemberTmail());
            if(equals){
                continue;
            }
            boolean deleted = member.isDeleted();
            if(deleted){
                continue;
            }
            CdtpContact contact = coverGroupMember(currentTmail, member);
            if(contact != null){
                // When the converted contact has no pinyin, it is derived from the display name,
                // so every returned member carries a pinyin value.
                if(TextUtils.isEmpty(contact.getNamePinyin())){
                    contact.setNamePinyin(PinyinUtils.getIntance().getPinyin(contact.getName()));
                }
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Copies the avatar (resolved for the current user), the address, the title as display name
     * and the vCard of a member into a new contact; pinyin is filled in by the caller.
     */
    private CdtpContact coverGroupMember(String currentTmail, TNPGroupChatMember member){
        if(member == null){
            return null;
        }
        CdtpContact contact = new CdtpContact();
        contact.setAvartar(member.getAvatarId(currentTmail));
        contact.setTemail(member.getMemberTmail());
        contact.setName(member.getTitle());
        contact.setCardContent(member.getMemberVCard());
        return contact;
    }

    /**
     * Validates the draft and sends it. Checks run in order: a null context returns silently, then
     * an empty sender, unfinished uploads and any invalid receiver or cc each reject with a
     * message. Written mode 5 sends once to the first receiver with the cc list as mentioned
     * addresses; otherwise a single distinct target goes through senderSingle and several through
     * senderMultiple. On success the bundle carries s_fail_list and s_send_sessions.
     */
    @Action("send_tmail_action")
    public void sendTmail(LightBundle bundle, ActionPromise promise){
        Context context = (Context) bundle.getValue("a_context");
        String currTmail =bundle.getString("a_tmail", "");
        List<String> receivers = (List<String>) bundle.getValue("a_receiver_list");
        List<String> ccTmails = (List<String>) bundle.getValue("a_ccs");
        List<TopicBody.TopicContentBody> bodies = (List<TopicBody.TopicContentBody>) bundle.getValue("a_content_bodies");
        int writtenMode = bundle.getInt("a_written_mode", 1);
        // Returns without resolving or rejecting, so the caller gets no callback for a missing
        // context.
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(currTmail)){
            promise.reject("send_tmail_action", -1, context.getString(R.string.send_tmail_no_sender));
            return;
        }
        // A draft with any media body whose URL is still empty is rejected here, so no recipient
        // receives a message missing its media.
        if(!isUploadFinish(bodies)){
            promise.reject("send_tmail_action", -1, context.getString(R.string.topic_content_uploading_tip));
            return;
        }
        if(!this.checkTmail(receivers) || !this.checkTmail(ccTmails)){
            promise.reject("send_tmail_action", -1, context.getString(R.string.receiver_cc_tmail_is_visible));
            return;
        }
        List<String> failList = new ArrayList<>();
        ArrayList<String> sessions = new ArrayList<>();
        // Receivers and cc are merged into a set, so an address in both is sent to once and the
        // order of targets is not kept; for example to [a, b] and cc [b] give two targets, a and
        // b.
        List<String> senderList = getSenderList(receivers, ccTmails);
        if(writtenMode == 5){
            // Mode 5 needs a receiver because only the first entry is used as the target; further
            // receivers are ignored and the ccs become mentions through setAtTmails.
            if(receivers.isEmpty()){
                promise.reject("send_tmail_action", -1, context.getString(R.string.send_tmail_no_receiver));
                return;
            }
            String alias = receivers.get(0);
            Map<String, String> pair = getTemailPair(alias);
            MessageSender sender = new MessageSender();
            sender.setAtTmails(new HashSet<>(ccTmails));
            senderSingle(sender, bundle, promise, sessions, pair, failList);
        }else if(senderList.size() == 1){
            String temial = senderList.get(0);
            Map<String, String> pair = getTemailPair(temial);
            // An unresolved single target is recorded as failed, and senderSingle then sends
            // nothing because the resolved address is empty, so the promise still resolves with
            // that address in s_fail_list.
            if(TextUtils.isEmpty(pair.get(DETAIL_TEMAIL))){
                failList.add(temial);
            }
            MessageSender sender = new MessageSender();
            senderSingle(sender, bundle, promise, sessions, pair, failList);
        }else{
            // senderMultiple returns true only after it has already rejected the promise, so
            // returning here keeps the promise from also being resolved.
            if(senderMultiple(bundle, promise, failList, sessions, senderList)) return;
        }
        bundle.putValue("s_fail_list", failList);
        bundle.putValue("s_send_sessions", sessions);
        promise.resolve("send_tmail_action", bundle);
    }

    /**
     * Sends to each distinct target in turn with a fresh MessageSender, sharing one signature and
     * sender name taken from the sender's default or first card. Unresolved targets and groups
     * that refuse the sender are added to failList and skipped; every other target adds a session.
     * Returns true when no session was created, after rejecting the promise; otherwise it puts
     * s_send_message_type and returns false.
     */
    private boolean senderMultiple(LightBundle bundle, ActionPromise promise, List<String> failList, List<String> sessions, List<String> senderList) {
        Context context = (Context) bundle.getValue("a_context");
        String currTmail =bundle.getString("a_tmail", "");
        String writerName = (String) bundle.getValue("a_subject");
        List<String> receivers = (List<String>) bundle.getValue("a_receiver_list");
        List<String> ccTmails = (List<String>) bundle.getValue("a_ccs");
        List<TopicBody.TopicContentBody> bodies = (List<TopicBody.TopicContentBody>) bundle.getValue("a_content_bodies");
        boolean jointReceiver = bundle.getBoolean("a_receiver_visible", false);
        int writtenMode = bundle.getInt("a_written_mode", 1);
        String talkerTmail = bundle.getString("s_talker_temail", "");
        boolean isMarkdown = bundle.getBoolean("a_is_markdown", false);
        // The card is read once outside the loop; a null card leaves the signature null and makes
        // the sender's address serve as display name.
        CdtpCard cdtpCard = getDefaultOrFirstCard(currTmail);
        String email_signature = getSignatureString(cdtpCard);
        List<CTNMessage> returnMsgs = null;
        for(String alias : senderList) {
            Map<String, String> pair = getTemailPair(alias);
            String temail = pair.get(DETAIL_TEMAIL);
            String pubKey = pair.get(DETAIL_PUBKEY);
            if (TextUtils.isEmpty(temail)) {
                failList.add(alias);
                continue;
            }
            MessageSender messageSender = new MessageSender();
            // A target without a public key is treated as plain mail; only targets with a key can
            // go through the group checks.
            boolean isEmail = TextUtils.isEmpty(pubKey);
            messageSender.putExtInfo("isEmail", isEmail);
            messageSender.setSignature(email_signature);
            if (!isEmail && isGroupAddress(temail, pubKey, writtenMode)) {
                int type = getGroupChatType(temail);
                messageSender.setSendInfo(type, currTmail, temail);
                // A group that refuses the sender is listed by its resolved address, not by the
                // alias typed in the draft.
                if (!preSendToGroup(context, currTmail, temail, writtenMode)) {
                    failList.add(temail);
                    continue;
                }
            } else {
                messageSender.setSendInfo(MsgConstants.CHAT_SINGLE_MSG, currTmail, temail);
            }
            sessions.add(ChatUtils.makeSession(currTmail, temail));
            String name = cdtpCard == null ? currTmail : cdtpCard.getName();

            List<CTNMessage> msgs;
            // The content form is chosen per target: mail when markdown is set, the target has no
            // key or isFullEmail holds; nothing when subject and bodies are both empty; the
            // subject as plain text when there are no bodies; a lone body unwrapped when there is
            // no subject; otherwise a topic listing all receivers and ccs. A target sent nothing
            // still counts as a session.
            if (isMarkdown || isEmail || isFullEmail(temail, jointReceiver, writtenMode)) {
                msgs = sendEmail(bundle, temail, messageSender, name);
            } else if(TextUtils.isEmpty(writerName) && (bodies == null || bodies.isEmpty())){
                msgs = null;
            } else if(bodies == null || bodies.isEmpty()) {
                msgs = messageSender.sendText(writerName);
            } else if(TextUtils.isEmpty(writerName) && bodies.size() == 1) {
                // a single body without subject is sent as a plain message
                List<MessageBody> singleBody = new ArrayList<>();
                singleBody.add(bodies.get(0).getBody());
                msgs = messageSender.sendMessagesByBody(singleBody);
            } else {
                msgs = messageSender.sendTopic(writerName, name, receivers, ccTmails, bodies);
            }
            // Only the messages sent to the talker named in s_talker_temail are kept, and only
            // single-chat modes put them into the bundle; when no target matches, s_messages is
            // null.
            if (!TextUtils.isEmpty(talkerTmail) && TextUtils.equals(talkerTmail, temail)) {
                returnMsgs = msgs;
            }
        }
        // No session means every target failed, so the whole send is rejected even though failList
        // was filled.
        if(sessions.isEmpty()){
            promise.reject("send_tmail_action", -1, context.getString(R.string.receiver_cc_tmail_is_visible));
            return true;
        }
        if(isSingleChat(writtenMode)){
            bundle.putValue("s_messages", returnMsgs);
            bundle.putValue("s_send_message_type", 100);
        }else {
            bundle.putValue("s_send_message_type", 101);
        }
        return false;
    }

    /**
     * Sends to one resolved target and reports through the bundle: s_is_email, s_contact_type,
     * s_chat_type, s_messages, and s_talker_temail taken from the first session. When the resolved
     * address is empty nothing is sent and only s_send_message_type is set. A group that refuses
     * the sender is added to failList and the method returns early, before any session or talker
     * is recorded.
     */
    private void senderSingle(MessageSender messageSender, LightBundle bundle, ActionPromise promise, List<String> sessions, Map<String, String> pair, List<String> failList) {
        List<CTNMessage> msgs;
        Context context = (Context) bundle.getValue("a_context");
        String currTmail =bundle.getString("a_tmail", "");
        String writerName = (String) bundle.getValue("a_subject");
        boolean isMarkdown = bundle.getBoolean("a_is_markdown", false);
        List<TopicBody.TopicContentBody> contentBodies = (List<TopicBody.TopicContentBody>) bundle.getValue("a_content_bodies");
        boolean jointReceiver = bundle.getBoolean("a_receiver_visible", false);
        int writtenMode = bundle.getInt("a_written_mode", 1);
        String temail = pair.get(DETAIL_TEMAIL);
        String pubKey = pair.get(DETAIL_PUBKEY);
        String contactType = pair.get(DETAIL_CONTACTTYPE);
        if (!TextUtils.isEmpty(temail)) {
            CdtpCard cdtpCard = getDefaultOrFirstCard(currTmail);
            String email_signature = getSignatureString(cdtpCard);
            // Both callers in this class pass a sender; a null one is replaced by a fresh
            // instance.
            if (messageSender == null) {
                messageSender = new MessageSender();
            }
            boolean isEmail = TextUtils.isEmpty(pubKey);
            bundle.putValue("s_is_email", isEmail);
            bundle.putValue("s_contact_type", contactType);
            messageSender.putExtInfo("isEmail", isEmail);
            messageSender.setSignature(email_signature);
            if (!isEmail && isGroupAddress(temail, pubKey, writtenMode)) {
                int type = getGroupChatType(temail);
                messageSender.setSendInfo(type, currTmail, temail);
                bundle.putValue("s_chat_type", type);
                if (!preSendToGroup(context, currTmail, temail, writtenMode)) {
                    failList.add(temail);
                    bundle.putValue("s_send_message_type", 100);
                    return;
                }
            } else {
                messageSender.setSendInfo(MsgConstants.CHAT_SINGLE_MSG, currTmail, temail);
                bundle.putValue("s_chat_type", MsgConstants.CHAT_SINGLE_MSG);
            }

            sessions.add(ChatUtils.makeSession(currTmail, temail));
            String name = cdtpCard == null ? currTmail : cdtpCard.getName();

            if (isMarkdown || isEmail || isFullEmail(temail, jointReceiver, writtenMode)) {
                msgs = sendEmail(bundle, temail, messageSender, name);
            } else {
                List<String> receivers;
                List<String> ccTmails;
                // Whether the target sits in the cc list decides where it appears inside the chat
                // topic built below. a_ccs is non-null by this point because sendTmail already
                // iterated it in checkTmail.
                if (((List<String>)bundle.getValue("a_ccs")).contains(temail)) {
                    receivers = Collections.emptyList();
                    ccTmails = Collections.singletonList(temail);
                } else {
                    receivers = Collections.singletonList(temail);
                    ccTmails = Collections.emptyList();
                }
                List<MessageBody> bodies = new ArrayList<>();
                // With no bodies the subject alone is sent as a text body; a single body without
                // subject is sent unwrapped; anything else is wrapped in one chat topic naming the
                // receiver or cc chosen above.
                if(contentBodies == null || contentBodies.isEmpty()){
                    CommonBody.TextBody textBody = new CommonBody.TextBody();
                    textBody.setText(writerName);
                    bodies.add(textBody);
                } else if(TextUtils.isEmpty(writerName) && contentBodies.size() == 1){
                    bodies.add(contentBodies.get(0).getBody());
                } else {
                    MessageBody messageBody = messageSender.buildChatTopic(writerName, name, receivers, ccTmails, contentBodies);
                    bodies.add(messageBody);
                }
                // Written mode 3 sends the same bodies through the burn variant; every other mode
                // uses the normal send.
                if(writtenMode == 3){
                    msgs = messageSender.sendBurnMessagesByBody(bodies);
                }else {
                    msgs = messageSender.sendMessagesByBody(bodies);
                }
            }
            bundle.putValue("s_messages", msgs);
        }
        bundle.putValue("s_send_message_type", 100);
        if(!sessions.isEmpty()){
            bundle.putValue("s_talker_temail", SessionUtils.getTalkerTmail(sessions.get(0)));
        }
    }

    /**
     * Reads the X_MAIL_SIGNATURE field from the card's vCard and turns each
     * signature_carriage_return placeholder into a newline, so
     * "Regards,signature_carriage_returnSales" becomes two lines. Returns null when there is no
     * card, no content, no parsed field or an empty value.
     */
    @Nullable
    private String getSignatureString(CdtpCard cdtpCard) {
        String email_signature = null;
        if (cdtpCard != null && !TextUtils.isEmpty(cdtpCard.getContent())) {
            CdtpVCardInfo infoLit = ContactManager.getInstance().parseVcard(cdtpCard.getContent());
            if (infoLit != null && infoLit.X_MAIL_SIGNATURE != null
                    && !TextUtils.isEmpty(infoLit.X_MAIL_SIGNATURE.m_value)) {
                email_signature = infoLit.X_MAIL_SIGNATURE.m_value.replace("signature_carriage_return", "\n");
            }
        }
        return email_signature;
    }


    /**
     * Sends the draft as mail to one target. The receiver and cc lists are copied into new lists
     * so that removing hidden addresses leaves the lists stored in the bundle unchanged; every
     * body is unwrapped from its topic wrapper, and s_email_html is passed along as the content.
     */
    private List<CTNMessage> sendEmail(LightBundle bundle, String temail, MessageSender sender, String sendName) {
        String subject = (String) bundle.getValue("a_subject");
        List<String> tos = (List<String>) bundle.getValue("a_receiver_list");
        String emailContent = (String) bundle.getValue("s_email_html");
        tos = tos == null ? new ArrayList<>() : new ArrayList<>(tos);
        List<String> ccTmails = (List<String>) bundle.getValue("a_ccs");
        ccTmails = ccTmails == null ? new ArrayList<>() : new ArrayList<>(ccTmails);
        List<TopicBody.TopicContentBody> contentBodies = (List<TopicBody.TopicContentBody>) bundle.getValue("a_content_bodies");
        boolean jointReceiver = bundle.getBoolean("a_receiver_visible", false);
        int writtenMode = bundle.getInt("a_written_mode", 1);
        List<MessageBody> bodies = new ArrayList<>();
        if(contentBodies != null && !contentBodies.isEmpty()){
            for(TopicBody.TopicContentBody cBody : contentBodies){
                bodies.add(cBody.getBody());
            }
        }
        List<CdtpDomain> domains = (List<CdtpDomain>) bundle.getValue("s_domain_list");
        excludeVisible(tos, domains);
        excludeVisible(ccTmails, domains);
        List<CTNMessage> msgs;
        // With isFullEmail true the mail shows all remaining receivers and ccs; otherwise it is
        // narrowed to the target alone, kept in whichever list held it.
        if (isFullEmail(temail, jointReceiver, writtenMode)) {
            msgs = sender.sendMail(subject, sendName, bodies, tos, ccTmails, emailContent);
        } else {
            if (tos.contains(temail)) {
                tos = Collections.singletonList(temail);
                ccTmails = Collections.emptyList();
            }
            // This check runs after the receiver check, so a target listed in both ends up as cc
            // only; for example to [x] and cc [x] yield to [] and cc [x].
            if (ccTmails.contains(temail)) {
                tos = Collections.emptyList();
                ccTmails = Collections.singletonList(temail);
            }
            msgs = sender.sendMail(subject, sendName, bodies, tos, ccTmails, emailContent);
        }
        return msgs;
    }

    /**
     * True for null and for addresses that have a public key and match isStartWithGDot,
     * isStartWithTDot or isStartWithPDot; these are removed from mail recipient lists and make
     * isFullEmail false. Each call may reach the server through getTemailPair.
     */
    private boolean excludeVisible(String tmail) {
        if (tmail == null) {
            return true;
        }
        Map<String, String> pairs = getTemailPair(tmail);
        boolean isGroup = GlobalConstant.isStartWithGDot(tmail) || GlobalConstant.isStartWithTDot(tmail) ||
                GlobalConstant.isStartWithPDot(tmail);
        return !TextUtils.isEmpty(pairs.get(DETAIL_PUBKEY)) && isGroup;
    }

    /**
     * Removes in place every address the single-address overload excludes; a null list is left
     * alone.
     */
    private void excludeVisible(List<String> destmails, List<CdtpDomain> domains) {
        if(destmails == null){
            return;
        }
        Iterator<String> iterator = destmails.iterator();
        while(iterator.hasNext()){
            String temail = iterator.next();
            if(excludeVisible(temail)){
                iterator.remove();
            }
        }
    }

    /**
     * Full mail is used when a_receiver_visible is set or the written mode is 6, 7 or 8, and only
     * if the target itself is not excluded; for example mode 7 with a keyed address that passes
     * isStartWithGDot gives false.
     */
    private boolean isFullEmail(String temail, boolean jointReceiver, int writtenMode) {
        boolean fullEmail = false;
        if(jointReceiver || writtenMode == 7
                || writtenMode == 8
                || writtenMode == 6){
            fullEmail = true;
        }
        return fullEmail && !excludeVisible(temail);
    }

    /**
     * Decides whether the sender may post to a group. Modes 4 and 5 pass without checks; otherwise
     * the sender must have joined the group. Groups matched by isStartWithDDot or isStartWithCDot
     * then pass directly; others need the server config, where the owner passes and anyone else
     * needs an allowSend value that is neither empty nor "0".
     */
    private boolean preSendToGroup(Context context, String myTmail, String groupTmail, int writtenMode) {
        if(writtenMode == 4
                || writtenMode == 5){
            return true;
        }
        if(context == null || myTmail == null || groupTmail == null){
            return false;
        }
        boolean isMyJoinedGroup = GroupChatManager.getInstance().isMyJoinedGroup(myTmail, groupTmail);
        if(!isMyJoinedGroup){
            return false;
        }
        boolean isUnjoinableGroup = GlobalConstant.isStartWithDDot(groupTmail)
                || GlobalConstant.isStartWithCDot(groupTmail);
        if(isUnjoinableGroup){
            return true;
        }
        String sessionId = ChatUtils.makeSession(myTmail, groupTmail);
        AppConfigInput configInput = GroupChatManager.getInstance().getGroupConfigFromServer(sessionId);
        // A config without join settings is handled like a failed lookup, so the send is refused
        // even for the owner.
        if(configInput == null || configInput.getJoinConfig() == null){
            return false;
        }
        SessionConfig sessionConfig = configInput.getSessionConfig();
        return GroupChatManager.isGroupOwner(myTmail, groupTmail) ||
                (sessionConfig != null && !TextUtils.isEmpty(sessionConfig.getAllowSend())
                        && !TextUtils.equals(sessionConfig.getAllowSend(), "0"));
    }

    /**
     * A HashSet removes duplicates across both lists, so the order of the returned targets is
     * unspecified.
     */
    private List<String> getSenderList(List<String> receivers, List<String> ccTmails) {
        Set<String> senderSet = new HashSet<>();
        senderSet.addAll(receivers);
        senderSet.addAll(ccTmails);
        return new ArrayList<>(senderSet);
    }

    /**
     * Maps an address to a chat type by prefix: isStartWithDDot gives CHAT_DISCUSS_MSG,
     * isStartWithCDot gives CHAT_GROUP_MSG, and everything else, including an empty address, gives
     * CHAT_GROUP_APP_MSG.
     */
    private int getGroupChatType(String groupTmail) {
        if (TextUtils.isEmpty(groupTmail)) {
            return MsgConstants.CHAT_GROUP_APP_MSG;
        }
        if (GlobalConstant.isStartWithDDot(groupTmail)) {
            return MsgConstants.CHAT_DISCUSS_MSG;
        }
        if (GlobalConstant.isStartWithCDot(groupTmail)) {
            return MsgConstants.CHAT_GROUP_MSG;
        }
        return MsgConstants.CHAT_GROUP_APP_MSG;
    }

    /**
     * Modes 5 and 4 treat every target as a group without looking at the address; in other modes
     * an address counts as a group only when it has a public key and GlobalConstant.isGroup
     * accepts it.
     */
    private boolean isGroupAddress(String temail, String pubKey, int writtenMode) {
        if(writtenMode == 5
                 || writtenMode == 4){
            return true;
        }
        if (TextUtils.isEmpty(temail)) {
            return false;
        }
        return !TextUtils.isEmpty(pubKey) && GlobalConstant.isGroup(temail);
    }

    /**
     * Returns false as soon as a file, video, image, GIF or voice body still lacks its URL; other
     * body types are not checked, and an empty or null list counts as finished.
     */
    private boolean isUploadFinish(List<TopicBody.TopicContentBody> contentBodies) {
        if(contentBodies == null || contentBodies.isEmpty()){
            return true;
        }
        for(TopicBody.TopicContentBody body : contentBodies){
            if(body.getBodyType() == MsgConstants.MsgType.MSG_FILE && TextUtils.isEmpty(((CommonBody.FileBody) body.getBody()).getUrl())){
                return false;
            }
            if(body.getBodyType() == MsgConstants.MsgType.MSG_VIDEO && TextUtils.isEmpty(((CommonBody.VideoBody) body.getBody()).getVideoUrl())){
                return false;
            }
            if(body.getBodyType() == MsgConstants.MsgType.MSG_IMG && TextUtils.isEmpty(((CommonBody.ImageBody) body.getBody()).getUrl())){
                return false;
            }
            if(body.getBodyType() == MsgConstants.MsgType.MSG_GIF && TextUtils.isEmpty(((CommonBody.GifBody) body.getBody()).getUrl())){
                return false;
            }
            if(body.getBodyType() == MsgConstants.MsgType.MSG_VOICE && TextUtils.isEmpty(((CommonBody.VoiceBody) body.getBody()).getUrl())){
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the locally stored default card, then the first card from the native contact
     * service; null when the sender has none.
     */
    private CdtpCard getDefaultOrFirstCard(String temail) {
        CdtpCard cdtpCard = ContactManager.getInstance().getDefaultCard(temail, false);
        if(cdtpCard == null){
            List<CdtpCard> cards = NativeApiServices.ContactServer.jGetMyCards(temail);
            if(cards != null && !cards.isEmpty()){
                cdtpCard = cards.get(0);
            }
        }
        return cdtpCard;
    }

    /**
     * Each address must be non-empty, match PatternUtils.isMatchMail and not be a keyed address
     * matched by isStartWithADot; the first failure returns false and an empty list passes.
     */
    private boolean checkTmail(List<String> tmails) {
        for (String temail : tmails) {
            if (TextUtils.isEmpty(temail)) {
                return false;
            }
            boolean matchMail = PatternUtils.isMatchMail(temail);
            if(!matchMail){
                return false;
            }
            Map<String, String> pair = getTemailPair(temail);
            if (!TextUtils.isEmpty(pair.get(DETAIL_PUBKEY)) && GlobalConstant.isStartWithADot(temail)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves an address from the local store, asking the server only when the local entry is
     * missing or has no address. Empty address and key are stored as null, and an unresolved entry
     * gets contact type -1, stored as the string "-1".
     */
    private Map<String, String> getTemailPair(String temail) {
        CdtpTemail cdtpTemail = ContactManager.getInstance().getTemailDetail(temail);
        if (cdtpTemail == null || TextUtils.isEmpty(cdtpTemail.getTemail())) {
            cdtpTemail = ContactManager.getInstance().getTemailDetailFromServer(temail);
        }
        String destTemail = cdtpTemail == null || TextUtils.isEmpty(cdtpTemail.getTemail()) ? null : cdtpTemail.getTemail();
        String pubKey = cdtpTemail == null || TextUtils.isEmpty(cdtpTemail.getPubKey()) ? null : cdtpTemail.getPubKey();
        int contactType = cdtpTemail == null ? -1 : cdtpTemail.getType();
        Map<String,String> pair = new HashMap<>();
        pair.put(DETAIL_TEMAIL, destTemail);
        pair.put(DETAIL_PUBKEY, pubKey);
        pair.put(DETAIL_CONTACTTYPE, String.valueOf(contactType));
        return pair;
    }

    /**
     * Modes 2, 3, 4, 5, 6, 9 and 11 count as single chat; senderMultiple uses this to decide
     * whether s_messages is filled and which s_send_message_type is reported.
     */
    private boolean isSingleChat(int writtenMode) {
        return writtenMode == 2
                || writtenMode == 3
                || writtenMode == 6
                || writtenMode == 5
                || writtenMode == 4
                || writtenMode == 9
                || writtenMode == 11;
    }
}
