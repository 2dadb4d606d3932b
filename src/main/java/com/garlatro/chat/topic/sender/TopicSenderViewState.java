/*
 * Gives the view layer two actions over one shared bundle, each answering through the promise
 * under its own action name. The init action builds the list of people to show: the session's
 * topic participants, minus the current address, followed by the talker contact. The send action
 * checks the sender, the network and the receiver addresses, then sorts the receivers by whether a
 * public key can be found for them. With a single usable receiver it sends a normal text message
 * (type 100). Otherwise it builds and sends a topic message (type 101), mapping server error codes
 * to user-facing messages.
 */
package com.garlatro.chat.topic.sender;

import android.content.Context;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.utils.PatternUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.global.Avatar;
import com.garlatro.global.GlobalConstant;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tutils.NetworkUtils;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class TopicSenderViewState extends AbstractViewState {

    /**
     * Writes the participant details to "s_temail_list" and all of the user's own addresses to
     * "a_temail_list", then resolves with the same bundle that came in.
     */
    @Action("topic_sender_init_action")
    public void initData(LightBundle bundle, final ActionPromise promise) {
        // A missing bundle is replaced so the result keys can still be written and returned.
        if (null == bundle) {
            bundle = new LightBundle();
        }
        String myTemail = (String) bundle.getValue("a_my_tmail");
        List<String> myTemails = new TmailInitManager().getTemails();
        // With no sender address passed in, the first of the user's own addresses is used; if
        // there are none, myTemail stays empty or null.
        if (TextUtils.isEmpty(myTemail) && myTemails.size() > 0) {
            myTemail = myTemails.get(0);
        }
        List<TmailDetail> resultList = new ArrayList<>();
        CTNSession session = (CTNSession) bundle.getValue("a_session");
        if (null != session) {
            List<CdtpContact> contactList = session.getTopicParticipantsList();
            if (null != contactList) {
                for (int i = 0; i < contactList.size(); i++) {
                    CdtpContact cdtpContact = contactList.get(i);
                    // Null entries are skipped, as is the participant whose address equals the
                    // current one, so the user is not listed as their own receiver.
                    if (null != cdtpContact && !TextUtils.equals(cdtpContact.getTemail(), myTemail)) {
                        TmailDetail tmailDetail = new TmailDetail();
                        tmailDetail.setAvatar(Avatar.getSingleTalkerAvatar(cdtpContact.getMyTemail(), cdtpContact.getTemail()));
                        tmailDetail.setTmail(cdtpContact.getTemail());
                        tmailDetail.setNickname(cdtpContact.getName());
                        resultList.add(tmailDetail);
                    }
                }
            }
        }
        {
            // The talker contact is looked up on its own and appended after the participants,
            // whether or not a session was given.
            String talkerTemail = (String) bundle.getValue("s_talker_temail");
            CdtpContact contact = ContactManager.getInstance().getContact(talkerTemail, myTemail);
            if (null != contact) {
                // A blank title is filled with the suffix of the contact's address before the
                // entry is built.
                if (TextUtils.isEmpty(contact.getTitle())) {
                    contact.setTitle(ChatUtils.getTmailSuffix(contact.getTemail()));
                }
                TmailDetail tmailDetail = new TmailDetail();
                tmailDetail.setAvatar(Avatar.getSingleTalkerAvatar(myTemail, talkerTemail));
                tmailDetail.setTmail(contact.getTemail());
                tmailDetail.setNickname(contact.getName());
                resultList.add(tmailDetail);
            }
        }

        bundle.putValue("s_temail_list", resultList);
        bundle.putValue("a_temail_list", myTemails);
        promise.resolve("topic_sender_init_action", bundle);
    }

    /**
     * The checks run in a fixed order (sender set, network up, no group address, every address
     * well formed), and the first one that fails rejects with code -1 and a message.
     */
    @Action("topic_sender_action")
    public void sendTopic(LightBundle bundle, final ActionPromise promise) {
        Context context = (Context) bundle.getValue("a_context");
        String myTmail = (String) bundle.getValue("a_my_tmail");
        String topic = (String) bundle.getValue("a_subject");
        List<String> tmails = (List<String>) bundle.getValue("a_receiver_list");
        List bodies = (List) bundle.getValue("a_content_bodies");
        if (!checkMyTmail(myTmail)) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.data_not_null));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.message_no_net_hint));
            return;
        }
        // Group addresses are caught here, before the format check, so they get their own message;
        // a null list passes this step and then fails in checkTmail.
        if (containGroupAddress(tmails)) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.receiver_cc_tmail_is_visible));
            return;
        }
        if (!checkTmail(tmails)) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.receiver_cc_tmail_is_visible));
            return;
        }
        //群发
        List<String> failTmails = new ArrayList<>();
        List<String> secrets = new ArrayList<>();
        List<String> bees = new ArrayList<>();
        // Receivers that cannot be resolved to an address with a public key go to failTmails and
        // are returned in "s_fail_list" instead of stopping the send. For example, [a, b] where
        // only a resolves gives secrets [a] and failures [b].
        for (String tmail : tmails) {
            if (isGarlaTroTmail(tmail)) {
                secrets.add(tmail);
            } else {
                failTmails.add(tmail);
            }
        }
        if (secrets.isEmpty() && bees.isEmpty()) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.receiver_cc_tmail_is_visible));
            return;
        }
        //如果只有一个收件人,走通讯逻辑
        if ((secrets.size() == 1 && bees.size() == 0) || (secrets.size() == 0 && bees.size() == 1)) {
            String receiverTmail = secrets.size() == 1 ? secrets.get(0) : bees.get(0);
            MessageSender sender = new MessageSender();
            sender.setSendInfo(0, myTmail, receiverTmail);
            List<CTNMessage> messageList = sender.sendText(topic);
            bundle.putValue("s_send_message_type", 100);
            bundle.putValue("s_messages", messageList);
            bundle.putValue("s_talker_temail", receiverTmail);
            bundle.putValue("s_fail_list", failTmails);
            promise.resolve("topic_sender_action", bundle);
            return;
        }
        //群发逻辑
        TopicSender topicSender = new TopicSender();
        CTNMessage messages = topicSender.buildTopicMessage(topic, myTmail, secrets, bees, bodies);
        CdtpError error = topicSender.sendTopic(topic, messages, secrets, bees);
        // A null result counts as a send failure; otherwise the error code decides the outcome.
        if (null == error) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.topic_send_error));
            return;
        }
        // The two specific business codes are mapped to their own messages before the general
        // not-success check.
        if (error.getErrorCode() == CdtpError.ErrorBizCode.BIZ_ERROR_DUPLICATED_TOPIC_RECEIVER) {
            //参与者重复
            promise.reject("topic_sender_action", -1, context.getString(R.string.topic_partners_duplicate_error));
            return;
        }
        if (error.getErrorCode() == CdtpError.ErrorBizCode.BIZ_ERROR_TOPIC_RECEIVER_INCLUDE_MYSELF) {
            //参与者包括自己
            promise.reject("topic_sender_action", -1, context.getString(R.string.topic_partners_contains_my_error));
            return;
        }
        if (error.getErrorCode() != CdtpError.ErrorCode.ERROR_NO_ERROR) {
            promise.reject("topic_sender_action", -1, context.getString(R.string.topic_send_error));
            return;
        }
        bundle.putValue("s_fail_list", failTmails);
        bundle.putValue("s_messages", messages);
        bundle.putValue("s_send_message_type", 101);
        // The session id is derived from the sending address and the id of the built message.
        bundle.putValue("s_session_id", ChatUtils.makeSession(messages.getFrom(), messages.getMsgId()));
        promise.resolve("topic_sender_action", bundle);
    }

    /**
     * Returns true as soon as one address passes GlobalConstant.isStartWithGDot; a null or empty
     * list gives false.
     */
    private boolean containGroupAddress(List<String> toAddrs) {
        if (null != toAddrs && toAddrs.size() > 0) {
            for (String tmail : toAddrs) {
                if (GlobalConstant.isStartWithGDot(tmail)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkMyTmail(String myTmail) {
        return !TextUtils.isEmpty(myTmail);
    }

    /**
     * A null list fails, while an empty list passes because the loop never runs.
     */
    private boolean checkTmail(List<String> mTmails) {
        if (null == mTmails) {
            return false;
        }
        for (String tmail : mTmails) {
            if (!PatternUtils.isMatchMail(tmail)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries the local contact cache first and asks the server only when the cached entry is
     * missing or has no address. A match needs both an address and a public key.
     */
    private boolean isGarlaTroTmail(String tmail) {
        CdtpTemail cdtpTemail = ContactManager.getInstance().getTemailDetail(tmail);
        if (null == cdtpTemail || TextUtils.isEmpty(cdtpTemail.getTemail())) {
            cdtpTemail = ContactManager.getInstance().getTemailDetailFromServer(tmail);
        }
        return null != cdtpTemail && !TextUtils.isEmpty(cdtpTemail.getTemail()) && !TextUtils.isEmpty(cdtpTemail.getPubKey());
    }


}
