/*
 * Answers the get-vcard action by loading the cards of a tmail and sending them back as a
 * refresh-list reply.
 */
package com.garlatro.card.singlechatselectvcard;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.ArrayList;
import java.util.List;

public class TmailSingleChatSelectMyCardState extends AbstractViewState{
    @Action(TmailSingleChatSelectMyCardAction.ACTION_SC_SELECT_VCARD_GET_VCARD)
    public void getMyVcard(LightBundle bundle, ActionPromise promise) {
        // With an empty bundle or tmail the method returns without resolving or rejecting, so the
        // fragment receives nothing.
        if (bundle == null || bundle.size() <= 0) {
            return;
        }
        String myTmail = (String) bundle.getValue(TmailSingleChatSelectMyCardAction.KEY_SC_SELECT_VCARD_MY_TMAIL);
        if (TextUtils.isEmpty(myTmail)) {
            return;
        }
        List<CdtpCard> list =  ContactManager.getInstance().getMyCardsOfTmail(myTmail);
        // A null result becomes an empty list, so the create row can still be appended.
        if (list == null) {
            list = new ArrayList<>();
        }
        // As in the group chat's picker: a last card without temail is the "create card" row,
        // which organisation domains don't get.
        if (!ChatUtils.getInstance().isOrgDomain(myTmail, false)) {
            list.add(new CdtpCard());
        }
        // The incoming bundle is reused, so the reply still carries the tmail under its own key as
        // well.
        bundle.putValue(TmailSingleChatSelectMyCardAction.KEY_SC_SELECT_VCARD_MY_VCARD, list);
        promise.resolve(TmailSingleChatSelectMyCardAction.ACTION_SC_SELECT_VCARD_GET_REFRESH_LISTVIEW, bundle);
    }


}
