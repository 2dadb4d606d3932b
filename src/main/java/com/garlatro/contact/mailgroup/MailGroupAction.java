/*
 * Defines the actions of the mail-group picker: each static factory packs its arguments into a
 * LightBundle under a Keys entry and tags it with one of the prefixed type strings.
 * MailGroupViewState handles each type in a method annotated with that constant. That method reads
 * the A_ keys and writes its results back into the same payload under the S_ keys.
 */
package com.garlatro.contact.mailgroup;

import android.app.Activity;

import com.garlatro.service.entitys.CdtpContact;
import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class MailGroupAction extends AbstractAction {

    /**
     * Keys starting with A_ carry input put in by the factories below; keys starting with S_ are
     * filled by MailGroupViewState with its results, e.g. S_SEARCH echoes the query next to
     * S_SEARCH_RESULT.
     */
    public interface Keys{
        String A_ACTIVITY = "A_ACTIVITY";
        String A_MY_TEMAIL = "A_MY_TEMAIL";
        String A_CHECK_BEAN = "A_CHECK_BEAN";
        String A_CHECK_LIST = "A_CHECK_LIST";
        String A_SELECT_TYPE = "A_SELECT_TYPE";
        String A_GROUP_LIST = "A_GROUP_LIST";
        String A_SEARCH = "A_SEARCH";
        String A_OPERATE_URL = "A_OPERATE_URL";
        String A_MAIL_GROUP = "A_MAIL_GROUP";
        String A_EXTRA_DATA = "A_EXTRA_DATA";

        String S_CHECK_GROUP_LIST = "S_CHECK_GROUP_LIST";
        String S_MAIL_GROUP_LIST = "S_MAIL_GROUP_LIST";
        String S_SEARCH = "S_SEARCH";
        String S_SEARCH_RESULT = "S_SEARCH_RESULT";
    }

    private static final String PREFIX = "MailGroupAction_";
    public static final String GET_MAIL_GROUP_LIST = PREFIX + "GET_MAIL_GROUP_LIST";
    public static final String SYNC_MAIL_GROUP_LIST = PREFIX + "SYNC_MAIL_GROUP_LIST";
    public static final String SET_CHECK_MAIL_GROUP = PREFIX + "SET_CHECK_MAIL_GROUP";
    public static final String SET_CHECK_GROUP_LIST = PREFIX + "SET_CHECK_GROUP_LIST";
    public static final String SEARCH_MAIL_GROUP = PREFIX + "SEARCH_MAIL_GROUP";
    public static final String OPEN_OPERATE_URL = PREFIX + "OPEN_OPERATE_URL";
    public static final String SET_SELECT_RESULT = PREFIX + "SET_SELECT_RESULT";

    public MailGroupAction(String type, LightBundle payload) {
        super(type, payload);
    }

    /**
     * Loads groups for myTemail, or for every account when it is empty. A selectType of 0 skips
     * the filtering that the other types apply, and checkList marks which loaded groups start
     * checked.
     */
    public static MailGroupAction getMailGroupList(String myTemail, List<CdtpContact> checkList, int selectType){
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.A_MY_TEMAIL, myTemail);
        payload.putValue(Keys.A_CHECK_LIST, checkList);
        payload.putValue(Keys.A_SELECT_TYPE, selectType);
        return new MailGroupAction(GET_MAIL_GROUP_LIST, payload);
    }

    /**
     * Like getMailGroupList, but the caller supplies the group list instead of it being loaded;
     * the result comes back under the GET_MAIL_GROUP_LIST type.
     */
    public static MailGroupAction syncMailGroupList(String myTemail, List<CdtpContact> checkList, int selectType, List<CdtpContact> contactList){
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.A_MY_TEMAIL, myTemail);
        payload.putValue(Keys.A_CHECK_LIST, checkList);
        payload.putValue(Keys.A_SELECT_TYPE, selectType);
        payload.putValue(Keys.A_GROUP_LIST, contactList);
        return new MailGroupAction(SYNC_MAIL_GROUP_LIST, payload);
    }

    /**
     * The handler adds checkBean to its checked list when checkBean.isChecked() is true and
     * removes it otherwise.
     */
    public static MailGroupAction setCheckMailGroup(CdtpContact checkBean){
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.A_CHECK_BEAN, checkBean);
        return new MailGroupAction(SET_CHECK_MAIL_GROUP, payload);
    }

    public static MailGroupAction setCheckGroupList(List<CdtpContact> checkList){
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.A_CHECK_LIST, checkList);
        return new MailGroupAction(SET_CHECK_GROUP_LIST, payload);
    }

    public static MailGroupAction searchMailGroup(List<CdtpContact> contactList, String search){
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.A_GROUP_LIST, contactList);
        payload.putValue(Keys.A_SEARCH, search);
        return new MailGroupAction(SEARCH_MAIL_GROUP, payload);
    }

    /**
     * extraData is passed through untouched to the route opened at url, together with the group
     * converted to a detail object.
     */
    public static MailGroupAction openOperateUrl(Activity activity, String url, CdtpContact cdtpContact, String myTemail, Object extraData) {
        LightBundle payload = new LightBundle();
        payload.putValue(Keys.A_ACTIVITY, activity);
        payload.putValue(Keys.A_OPERATE_URL, url);
        payload.putValue(Keys.A_MAIL_GROUP, cdtpContact);
        payload.putValue(Keys.A_MY_TEMAIL, myTemail);
        payload.putValue(Keys.A_EXTRA_DATA, extraData);

        return new MailGroupAction(OPEN_OPERATE_URL, payload);
    }
}
