/*
 * Handles the two actions dispatched by the group-creation fragment. Init gathers the user's own
 * addresses and the domain list. Register checks whether the first invitee is already a contact of
 * the creator and returns that flag with the invitee's address.
 */
package com.garlatro.discuss;

import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.message.TmailDetail;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class CreateDGroupViewState extends AbstractViewState {

    @Action("CreateDGroupActioninit_data_first_contact")
    public void initData(LightBundle bundle, ActionPromise promise) {
        // A null bundle is replaced so a result is always delivered.
        if (bundle == null) {
            bundle = new LightBundle();
        }

        List<String> cdtps = new TmailInitManager().getTemails();
        List<CdtpDomain> domainList = ContactManager.getInstance().getAllDominlist();
        // The domain key is set only for a non-empty list, so the receiver may read null.
        if (domainList != null && domainList.size() > 0) {
            bundle.putValue("key_domain_list", domainList);
        }
        // The cards key is always set, even when the address list is null.
        bundle.putValue("key_cdtp_cards", cdtps);
        promise.resolve("CreateDGroupActioninit_data_first_contact", bundle);
    }

    @Action("CreateDGroupActionaction_register_d_group")
    public void createDGroup(LightBundle bundle, ActionPromise promise) {
        // With no bundle, no result is delivered.
        if (bundle == null) {
            return;
        }
        String myTmail = (String) bundle.getValue("myTmail");
        List<TmailDetail> joinTmails = (List<TmailDetail>) bundle.getValue("key_join_tmails");
        // Only the first invitee is used; the fragment dispatches this action only when exactly
        // one invitee remains.
        String tmail = joinTmails.get(0).getTmail();
        // True when the contact lookup for the invitee under myTmail finds an entry.
        bundle.putValue("CreateDGroupActionkey_friend", ContactManager.getInstance().getContact(tmail, myTmail) != null);
        bundle.putValue("CreateDGroupActionkey_single_chat", joinTmails.get(0).getTmail());
        promise.resolve(bundle);
    }

}
