/*
 * Defines the action names and bundle keys shared with MultipleRelationshipViewState, whose
 * @Action methods handle these names. The static factories fill a LightBundle with exactly the
 * keys the matching handler reads. Handlers write their results into that same bundle before
 * resolving, so result keys live next to the input keys. ACTION_SEND_MESSAGE_TO_GROUP and
 * ACTION_APPLY_GROUP have no factory; sendTmailMessage uses them as the resolve and reject names
 * for group sends.
 */
package com.garlatro.chat.multiplerelationship;

import android.app.Activity;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

/**
 * description ：收到邮件消息，多关系部分action
 */
public class MultipleRelationshipAction extends AbstractAction {

    /**
     * Every action name starts with this prefix. Only some keys carry it, so a key's value cannot
     * be assumed from its constant name.
     */
    private static final String prefix = "MultipleRelationshipAction_";
    //初始化数据，主要包括有哪些分身、已经签名档、域名列表
    public static final String ACTION_INIT_DATA = prefix + "init_data_first_contact";
    //发送陌生人邮件的action
    public static final String ACTION_SEND_TMAIL = prefix + "action_send_tmail_first_contact";
    //发送邮件给群
    public static final String ACTION_SEND_MESSAGE_TO_GROUP = prefix + "action_send_message_to_group";
    //申请加入群
    public static final String ACTION_APPLY_GROUP = prefix + "action_apply_group";
    //检查发件人
    public static final String ACTION_CHECK_TMAIL = prefix + "action_check_tmail";
    //填充发送的内容
    public static final String ACTION_UPDATE_SEND_CONTENT = prefix + "action_update_send_content";
    //获取推荐收件人
    public static final String ACTION_RECOMMEND_LIST = prefix + "action_recommend_list";

    public static final String KEY_ACTIVITY = "key_activity";
    public static final String KEY_RECEIVE_TMAIL = "key_receive_tmail";
    public static final String KEY_SEL_CDTP = "key_select_tmail";
    public static final String KEY_SEND_NAME = "key_send_name";

    /**
     * KEY_CDTP_TMAIL_LIST, KEY_TMAIL_LIST and KEY_DOMAIN_LIST are written by initData.
     * KEY_IS_EMAIL, KEY_CONTACT_TYPE and KEY_RECOMMEND_LIST are filled by the send and recommend
     * handlers on their way back.
     */
    public static final String KEY_CDTP_TMAIL_LIST = "key_cdtp_cards";
    public static final String KEY_TMAIL_LIST = prefix + "key_tmail_list";
    public static final String KEY_DOMAIN_LIST = "key_domain_list";
    public static final String KEY_SEND_CONTENT = "key_send_content";
    public final static String KEY_MOBILE_CONTACT = "key_mobild_contact";
    public final static String KEY_IS_TMAIL_USER = "key_is_tmail_user";
    public final static String KEY_CONTACT_TYPE = prefix + "key_contactType";
    public final static String KEY_IS_EMAIL = prefix + "key_is_email";
    public final static String KEY_RECOMMEND_LIST = "key_recommend_list";

    public MultipleRelationshipAction(String actionName, LightBundle data) {
        super(actionName, data);
    }

    /**
     * The handler answers with this bundle plus the card, address and domain lists. The domain
     * list is present only when non-empty.
     */
    public static MultipleRelationshipAction makeInitDataAction(Activity activity){
        LightBundle bundle = new LightBundle();
        bundle.putValue(KEY_ACTIVITY, activity);
        return new MultipleRelationshipAction(ACTION_INIT_DATA, bundle);
    }


    /**
     * A null or empty sendContent makes the handler build a default greeting for the receiver.
     */
    public static MultipleRelationshipAction makeSendTmailAction(String receiveTmail, String sendCardTmail, String sendContent){
        LightBundle bundle = new LightBundle();
        bundle.putValue(KEY_RECEIVE_TMAIL, receiveTmail);
        bundle.putValue(KEY_SEL_CDTP, sendCardTmail);
        bundle.putValue(KEY_SEND_CONTENT, sendContent);
        return new MultipleRelationshipAction(ACTION_SEND_TMAIL, bundle);
    }


    /**
     * Carries only the receiving address under KEY_RECEIVE_TMAIL.
     */
    public static MultipleRelationshipAction makeCheckTmailAction(String receiveTmail){
        LightBundle bundle = new LightBundle();
        bundle.putValue(KEY_RECEIVE_TMAIL, receiveTmail);
        return new MultipleRelationshipAction(ACTION_CHECK_TMAIL, bundle);
    }


    /**
     * Uses literal keys "myTmail" and "talkerTmail", which updateSendContent reads by the same
     * strings, so both sides must change together. "key_send_name" has the same value as
     * KEY_SEND_NAME.
     */
    public static MultipleRelationshipAction makeUpdateSendContentAction(String sendCardTmail, String sendName,
                                                                         String talkerTmail){
        LightBundle bundle = new LightBundle();
        bundle.putValue("myTmail", sendCardTmail);
        bundle.putValue("key_send_name", sendName);
        bundle.putValue("talkerTmail", talkerTmail);
        return new MultipleRelationshipAction(ACTION_UPDATE_SEND_CONTENT, bundle);
    }


    /**
     * recommendList reads "talkerTmail" with an empty default, and an empty value yields an empty
     * recommendation list.
     */
    public static MultipleRelationshipAction makeRecommendListAction(String talkerTmail){
        LightBundle bundle = new LightBundle();
        bundle.putValue("talkerTmail", talkerTmail);
        return new MultipleRelationshipAction(ACTION_RECOMMEND_LIST, bundle);
    }

}
