/*
 * Builds the save-card action that carries a user's address, display name and avatar URL to the
 * view state bound for it. Each value goes into a bundle under its own key constant, and the
 * action is named ACTION_SAVE_CARD.
 */
package com.garlatro.user.personinfo;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class PersonInfoAction extends AbstractAction {

    public static final String ACTION_SAVE_CARD = "action_save_card";
    public static final String KEY_TEMAIL = "key_temail";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_AVATAR = "key_avatar";
    public static final String KEY_PERSON_CARD = "key_person_card";
    public static final String KEY_DEFALUT_CARD_ID = "key_default_card_id";

    public PersonInfoAction(String actionName, LightBundle params) {
        super(actionName, params);
    }

    /**
     * 创建保存卡片请求
     */
    public static PersonInfoAction makeSaveCardAction(String temail, String name, String avtar) {
        // The avatar may be an empty string; the fragment sends "" when the upload fails or is
        // cancelled.
        LightBundle bundle = new LightBundle();
        bundle.putValue(KEY_TEMAIL, temail);
        bundle.putValue(KEY_NAME, name);
        bundle.putValue(KEY_AVATAR, avtar);
        return new PersonInfoAction(ACTION_SAVE_CARD, bundle);
    }
}
