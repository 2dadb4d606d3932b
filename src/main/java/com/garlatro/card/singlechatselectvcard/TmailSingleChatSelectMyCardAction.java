/*
 * Builds the request that asks TmailSingleChatSelectMyCardState for the user's cards. The KEY
 * constants name the bundle entries, and the ACTION constants name the request type and the reply
 * type.
 */
package com.garlatro.card.singlechatselectvcard;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailSingleChatSelectMyCardAction extends AbstractAction{

    public static final String KEY_SC_SELECT_VCARD_MY_VCARD = "sc_myVcard";
    public static final String KEY_SC_SELECT_VCARD_MY_TMAIL = "sc_mTmail";
    public static final String ACTION_SC_SELECT_VCARD_GET_VCARD = "sc_getMyVcard";
    public static final String ACTION_SC_SELECT_VCARD_GET_REFRESH_LISTVIEW = "sc_refreshListview";



    /**
     * get vcard
     */
    public static TmailSingleChatSelectMyCardAction getMyVcard(String mTmail) {
        // Only the tmail goes in; the state later adds the card list to this same bundle.
        LightBundle newData = new LightBundle();
        newData.putValue(KEY_SC_SELECT_VCARD_MY_TMAIL, mTmail);
        return new TmailSingleChatSelectMyCardAction(ACTION_SC_SELECT_VCARD_GET_VCARD, newData);
    }

    public TmailSingleChatSelectMyCardAction(String type, LightBundle source) {
        super(type, source);
    }


}
