/*
 * Defines the keys and action IDs that the vCard picker fragment and its state share, and builds
 * the request that asks the state for the user's cards. getMyVcard puts the tmail address and uid
 * into a LightBundle under the keys the state reads back.
 */
package com.garlatro.card.groupchatselectvcard;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailGroupChatSelectVcardAction extends AbstractAction{
    /**
     * The state stores the card list under this key, and the fragment's refresh handler reads it
     * from there.
     */
    public static final String KEY_GC_SELECT_VCARD_MY_VCARD = "gc_mVcardList";
    public static final String KEY_GC_SELECT_VCARD_ONITEMCLICK = "gc_CdtpCardBean";
    public static final String KEY_GC_SELECT_VCARD_UID = "gc_mUid";
    public static final String KEY_GC_SELECT_VCARD_TMAIL = "gc_mTmail";
    public static final String ACTION_GC_SELECT_VCARD_GET_MY_VCARD = "gc_getMyVcard";
    /**
     * The state resolves with this action once the list is built, and refreshVCardlListView is
     * annotated to receive it.
     */
    public static final String ACTION_GC_SELECT_VCARD_REFRESH_VCARD_LIST = "gc_refreshVCardlListView";
    public static final String ACTION_GC_SELECT_VCARD_ONITEMCLICK = "gc_onitemclick";
    public static final String ERROR_GC_ERROR = "gc_onError";

    public TmailGroupChatSelectVcardAction(String actionID, LightBundle data) {
        super(actionID, data);
    }

    public static TmailGroupChatSelectVcardAction getMyVcard(String tmail, String uid) {
        LightBundle lightBundle = new LightBundle();
        lightBundle.putValue(KEY_GC_SELECT_VCARD_TMAIL, tmail);
        lightBundle.putValue(KEY_GC_SELECT_VCARD_UID, uid);
        return new TmailGroupChatSelectVcardAction(ACTION_GC_SELECT_VCARD_GET_MY_VCARD, lightBundle);
    }
}
