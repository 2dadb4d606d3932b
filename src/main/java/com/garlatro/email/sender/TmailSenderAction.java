/*
 * Defines the action names and LightBundle key constants for the new-topic composer's actions,
 * plus two factories. makeInitDataAction packs the sender, talker list, display flag and writing
 * mode into a fresh bundle under the init action name. sendTmailAction wraps a bundle the caller
 * has already filled.
 */
package com.garlatro.email.sender;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailSenderAction extends AbstractAction {

    public static final String ACTION_SEND_TMAIL = "new_topic_send_temail_action";
    public static final String NEW_TOPIC_INIT_ACTION = "new_topic_init_action";

    public static final String SEND_TMAIL_ACTION = "send_tmail_action";
    /**
     * Interface fields are implicitly public static final, so these keys are plain string
     * constants; whoever reads a bundle must use the same constant the writer used.
     */
    public interface Keys {
        String A_CONTEXT = "a_context";
        String A_TMAIL = "a_tmail";

        String A_TALKER_TMAILS = "a_talker_tmails";
        String A_SHOW_ONLY_MY_TMAIL = "a_show_only_my_tmail";
        String A_WRITTEN_MODR = "a_written_mode";
        String A_IS_MARKDOWN = "a_is_markdown";
        String A_HASH_CODE = "a_hash_code";
        String A_MY_TMAILS = "a_my_tmails";

        String A_CONTENT_BODIES = "a_content_bodies";
        String A_SUBJECT = "a_subject";
        String A_RECEIVERS = "a_receiver_list";
        String A_RECEIVER_VISIBLE = "a_receiver_visible";
        String A_CCS = "a_ccs";


        String S_CHAT_TYPE = "s_chat_type";
        String S_SEND_MESSAGE_TYPE = "s_send_message_type";
        String S_MESSAGES = "s_messages";
        String S_IS_EMAIL= "s_is_email";
        String S_CONTACT_TYPE = "s_contact_type";
        String S_DOMAIN_LIST = "s_domain_list";
        String S_FAIL_LIST = "s_fail_list";

        String S_EMAIL_HTML = "s_email_html";

        String KEY_CONTACT = "key_contact";
        String S_TALKER_TEMAIL = "s_talker_temail";
        String S_SEND_SESSIONS = "s_send_sessions";
        String S_GROUP_MEMBERS = "s_group_members";


    }

    public TmailSenderAction(String actionName, LightBundle lightBundle) {
        super(actionName, lightBundle);
    }

    /**
     *
     * @param myTmail 我的tmail
     * @param talkerTmails 对话人列表tmail
     * @param isShowOnlyMyTmail 是否只展示当前的tmail
     * @param writtenModel 写信类型(新邮件，回复邮件等)
     */
    public static TmailSenderAction makeInitDataAction(String myTmail,String talkerTmails , boolean isShowOnlyMyTmail, int writtenModel){
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(Keys.A_TMAIL, myTmail);
        lightBundle.putValue(Keys.A_SHOW_ONLY_MY_TMAIL, isShowOnlyMyTmail);
        // The writing mode goes under A_WRITTEN_MODR, whose string value is "a_written_mode".
        lightBundle.putValue(Keys.A_WRITTEN_MODR, writtenModel);
        lightBundle.putValue(Keys.A_TALKER_TMAILS,talkerTmails);
        // Only these four keys are set; talkerTmails travels as a single String, not a list.
        return new TmailSenderAction(NEW_TOPIC_INIT_ACTION,lightBundle);
    }

    public static TmailSenderAction sendTmailAction(LightBundle bundle){
        // The bundle is passed through unchanged, so the caller must already have put the send
        // keys into it.
        return new TmailSenderAction(SEND_TMAIL_ACTION,bundle);
    }

}
