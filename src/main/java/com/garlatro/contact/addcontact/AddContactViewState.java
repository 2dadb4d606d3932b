/*
 * Runs the add-contact action for AddContactFragment. addContact first looks for a stored contact
 * for the myTmail/talkerTmail pair and resolves with it, unless that contact's type and email flag
 * both differ from 1. Otherwise, when a network is available, it fetches the talker's tmail
 * details, checks the type and address format, and takes the first of the user's cards.
 * addNewContact then builds and saves a CdtpContact, and its save callback settles the same
 * promise. Every rejection uses ADD_CONTACT_FAIL with code -1, which the fragment treats as a
 * message to show.
 */
package com.garlatro.contact.addcontact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.contact.base.utils.VCardConvertUtils;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

public class AddContactViewState extends AbstractViewState {

    @Action(AddContactAction.ADD_CONTACT)
    public void addContact(LightBundle bundle, ActionPromise promise) {
        // The context must be an Activity when the user has no card for myTmail, because it is
        // cast for openCreateCard below.
        Context context = (Context) bundle.getValue(AddContactAction.Keys.A_CONTEXT);
        String myTmail = (String) bundle.getValue(AddContactAction.Keys.A_MY_TEMAIL);
        String talkerTmail = (String) bundle.getValue(AddContactAction.Keys.A_TALKER_TEMAIL);
        List<String> myTemails = new TmailModuleRouter().getMyTemailList();
        CdtpContact existContact = new ChatContactModuleRouter().getContact(talkerTmail, myTmail);
        // The returned contact counts as existing only if both of its stored addresses equal the
        // requested pair exactly.
        if (existContact != null && TextUtils.equals(existContact.getMyTemail(), myTmail) && TextUtils.equals(existContact.getTemail(), talkerTmail)) {
            // An existing contact is accepted when either its type or its isEmail flag is 1; for
            // example, type 2 with isEmail 0 is rejected as a format error.
            if (existContact.getType() != 1 && existContact.getIsEmail() != 1) {
                promise.reject(AddContactAction.ADD_CONTACT_FAIL, -1, context.getString(R.string.tmail_format_error));
                return;
            }
            bundle.putValue(AddContactAction.Keys.S_NEW_CONTACT, existContact);
            promise.resolve(bundle);
        } else {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                promise.reject(AddContactAction.ADD_CONTACT_FAIL, -1, context.getString(R.string.network_connect_fail));
                return;
            }
            ContactHelper contactHelper = new ContactHelper();
            CdtpTemail temail = contactHelper.getTemailDetail(talkerTmail);
            // A null detail or a missing-public-key code counts as an unknown tmail. Any other
            // detail must have type 1, and the address must pass ChatUtils.isEmail.
            if (temail != null && temail.getCode() != CdtpError.ErrorBizCode.BIZ_ERROR_PUBKEY_NOT_FOUND) {
                if (temail != null && temail.getType() != 1) {
                    promise.reject(AddContactAction.ADD_CONTACT_FAIL, -1, context.getString(R.string.tmail_format_error));
                    return;
                }
                if (!ChatUtils.isEmail(talkerTmail)) {
                    promise.reject(AddContactAction.ADD_CONTACT_FAIL, -1, context.getString(R.string.tmail_format_error));
                    return;
                }
                List<CdtpCard> cardList = new TmailModuleRouter().getMyCardsOfTmail(myTmail);
                if (cardList == null || cardList.isEmpty()) {
                    // With no card for myTmail, the card-creation screen opens with request code
                    // 1000 instead of the contact being added.
                    new MessageModuleRouter().openCreateCard((Activity) context, myTmail, 1000);
                } else {
                    // Only the first card in the list is attached to the new contact.
                    addNewContact(myTmail, talkerTmail, cardList.get(0), temail, promise);
                }
            } else {
                promise.reject(AddContactAction.ADD_CONTACT_FAIL, -1, context.getString(R.string.contact_tmail_unknown));
            }
        }
    }

    /**
     * Returns the first contact, across the given own tmails, whose stored addresses equal the
     * pair exactly, or null for a null or empty list.
     */
    public CdtpContact getExistContact(List<String> myTemails, String talkerTemail) {
        if (myTemails != null && myTemails.size() > 0) {
            for (String myTemail : myTemails) {
                CdtpContact contact = new ChatContactModuleRouter().getContact(talkerTemail, myTemail);
                if (contact != null && TextUtils.equals(contact.getMyTemail(), myTemail) && TextUtils.equals(contact.getTemail(), talkerTemail)) {
                    return contact;
                }
            }
        }
        return null;
    }

    public void addNewContact(String myTmail, String talkerTmail, CdtpCard myCard, CdtpTemail temail, ActionPromise promise) {
        // Does nothing when either address is empty.
        if (TextUtils.isEmpty(myTmail) || TextUtils.isEmpty(talkerTmail)) {
            return;
        }
        String vCardStr = VCardConvertUtils.buildVcf(talkerTmail);
        CdtpContact newContact = new CdtpContact();
        newContact.setStatus(1);
        newContact.setMyTemail(myTmail);
        newContact.setTemail(talkerTmail);
        // A null card stores card id -1.
        newContact.setMyCardId(myCard == null ? -1 : myCard.getCardId());
        newContact.setCardContent(vCardStr);
        newContact.setLatestCardContent(vCardStr);
        // temail must be non-null; addContact calls this only after its null check. A contact
        // without a public key is flagged as plain email with isEmail 1; with a key, isEmail is 0.
        newContact.setIsEmail(TextUtils.isEmpty(temail.getPubKey()) ? 1 : 0);
        newContact.setPubKey(temail.getPubKey());
        newContact.setType(temail.getType());

        // Fields parsed back from the generated vCard override the defaults. The first EMAIL value
        // replaces the talker address, and a non-empty N value sets both the name and its pinyin
        // field.
        CdtpVCardInfo cdtpVCardInfo = VCardConvertUtils.convertVCardInfo(talkerTmail);
        if (cdtpVCardInfo != null) {
            if (cdtpVCardInfo.EMAIL != null && cdtpVCardInfo.EMAIL.size() > 0) {
                newContact.setTemail(cdtpVCardInfo.EMAIL.get(0).m_value);
            }
            if (cdtpVCardInfo.N != null && !TextUtils.isEmpty(cdtpVCardInfo.N.m_value)) {
                newContact.setName(cdtpVCardInfo.N.m_value);
                newContact.setNamePinyin(cdtpVCardInfo.N.m_value);
            }
        }

        TmailModuleRouter routerHost = new TmailModuleRouter();
        routerHost.createContact(newContact, false).call(new Resolve() {
            @Override
            public void call(Object o) {
                // The result is a CdtpError as a JSON string. ERROR_NO_ERROR resolves with the new
                // contact, any other code rejects with the returned description, and a null result
                // triggers neither.
                if (o != null) {
                    CdtpError error = JsonConversionUtil.fromJson((String) o, CdtpError.class);
                    if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                        LightBundle lightBundle = new LightBundle();
                        lightBundle.putValue(AddContactAction.Keys.S_NEW_CONTACT, newContact);
                        promise.resolve(lightBundle);
                    } else {
                        promise.reject(AddContactAction.ADD_CONTACT_FAIL, -1, error.getDescription());
                    }
                }
            }
        });
    }
}
