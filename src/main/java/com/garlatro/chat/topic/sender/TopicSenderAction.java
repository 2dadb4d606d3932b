/*
 * Builds named actions that carry their inputs in a LightBundle. One action opens a new topic from
 * a session and two tmail addresses, and the other sends a topic with a subject to a list of
 * receivers. Code that handles an action reads the values back under the string constants in Keys,
 * so the key text must match on both the writing and the reading side.
 */
package com.garlatro.chat.topic.sender;

import android.content.Context;

import com.garlatro.service.message.CTNSession;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class TopicSenderAction extends AbstractAction {

    /**
     * Handlers tell the two kinds of action apart by these name strings.
     */
    public static final String SEND_TOPIC_ACTION = "topic_sender_action";
    public static final String NEW_TOPIC_INIT_ACTION = "topic_sender_init_action";



    public TopicSenderAction(String actionName, LightBundle lightBundle) {
        super(actionName, lightBundle);
    }


    /**
     * Packs the session, the user's own tmail and the talker's tmail under NEW_TOPIC_INIT_ACTION.
     */
    public static TopicSenderAction makeInitDataAction(CTNSession session, String myTmail, String talkerTmail){
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(TopicSenderAction.Keys.A_SESSION,session);
        lightBundle.putValue(TopicSenderAction.Keys.A_MY_TMAIL,myTmail);
        lightBundle.putValue(TopicSenderAction.Keys.S_TALKER_TEMAIL,talkerTmail);
        return new TopicSenderAction(NEW_TOPIC_INIT_ACTION,lightBundle);
    }


    /**
     * Packs the context, own tmail, subject and receiver list under SEND_TOPIC_ACTION, storing own
     * tmail under the same A_MY_TMAIL key that the init action uses.
     */
    public static TopicSenderAction sendTopicAction(Context context, String myTmail,String subject,List<String> receiverList){
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(TopicSenderAction.Keys.A_CONTEXT,context);
        lightBundle.putValue(TopicSenderAction.Keys.A_MY_TMAIL,myTmail);
        lightBundle.putValue(TopicSenderAction.Keys.A_SUBJECT,subject);
        lightBundle.putValue(TopicSenderAction.Keys.A_RECEIVERS,receiverList);
        return new TopicSenderAction(SEND_TOPIC_ACTION,lightBundle);

    }

    /**
     * Bundle key names; every string here is distinct, so two values never overwrite each other
     * within one bundle.
     */
    public interface Keys {
        String A_CONTEXT = "a_context";
        String A_SESSION = "a_session";
        String A_MY_TMAIL = "a_my_tmail";
        String A_TEMAIL_LIST = "a_temail_list";
        String S_TALKER_TEMAIL = "s_talker_temail";
        String S_TEMAIL_LIST = "s_temail_list";
        String S_SESSION_ID = "s_session_id";
        String A_RECEIVERS = "a_receiver_list";
        String S_MESSAGES = "s_messages";
        String A_CONTENT_BODIES = "a_content_bodies";
        String A_CCS = "a_ccs";
        String A_SEND_CARD = "a_send_card";
        String S_FAIL_LIST = "s_fail_list";

        String KEY_SEND_CONTENT = "key_send_content";
        String KEY_RECEIVE_TMAIL = "key_receive_tmail";
        String KEY_SEL_CDTP = "key_select_cdtp";
        String S_SEND_MESSAGE_TYPE = "s_send_message_type";
        String A_SUBJECT="a_subject";

    }



}
