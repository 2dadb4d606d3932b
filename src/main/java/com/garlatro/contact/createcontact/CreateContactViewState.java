/*
 * Handles the CREATE_CONTACT action dispatched from CreateContactFragment and settles its promise
 * with the outcome. It first rejects a duplicate of a contact held under any of the user's own
 * addresses. It then checks network, group and format, and needs both card data and a remote
 * address record. It requires a card for the user's first address, and opens card creation when
 * that address has none. Once all checks pass, it converts the card to VCF and stores the contact,
 * resolving on success or rejecting with -2. Every validation failure rejects with -1 and a
 * message that the fragment shows as is.
 */
package com.garlatro.contact.createcontact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.base.utils.PatternUtils;
import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.contact.base.utils.ContactTools;
import com.garlatro.contact.export.router.ChatContactModuleRouter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpTemail;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.syvero.tutils.JsonConversionUtil;
import com.syvero.tutils.NetworkUtils;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

import java.util.List;

/**
 * Action执行CreateContactFragment业务
 */

public class CreateContactViewState extends AbstractViewState {

    /**
     * 创建联系人
     */
    @Action(CreateContactAction.CREATE_CONTACT)
    public void createContact(LightBundle bundle, ActionPromise promise){
        // Values are read with the keys CreateContactAction used to write them; the casts fail if
        // a caller stored other types.
        Context context = (Context) bundle.getValue(CreateContactAction.Keys.A_CONTEXT);
        String temail = (String) bundle.getValue(CreateContactAction.Keys.A_TEMAIL);
        CdtpVCardInfo cardInfo = (CdtpVCardInfo) bundle.getValue(CreateContactAction.Keys.A_VCARD_INFO);

        //本地是否存在
        List<String> myTemails = new TmailModuleRouter().getMyTemailList();
        // Runs before the network check, so a duplicate is reported from local data even when
        // offline.
        CdtpContact existContact = getExistContact(myTemails,temail);
        if (existContact != null){
            promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.contact_tmail_exist));
            return;
        }

        // checkTemail already rejects the promise when it returns false, so a false result falls
        // through every branch below without further action.
        boolean temailValid = checkTemail(context,temail,promise);
        if (temailValid && cardInfo == null) {
            promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.contact_tmail_unknown));
            return;
        }
        if (temailValid) {
            CdtpTemail talkerTemail = new ContactHelper().getTemailDetail(temail);
            // A missing record or a "public key not found" code both count as an unknown address.
            if (talkerTemail == null || talkerTemail.getCode() == CdtpError.ErrorBizCode.BIZ_ERROR_PUBKEY_NOT_FOUND) {
                promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.contact_tmail_unknown));
                return;
            }

            //我的名片
            if (myTemails != null && myTemails.size() > 0) {
                // Only the user's first address owns the new contact, and only its first card is
                // attached.
                String myTemail = myTemails.get(0);
                List<CdtpCard> myCards = new TmailModuleRouter().getMyCardsOfTmail(myTemail);
                if (myCards == null || myCards.isEmpty()) {
                    // Opens card creation with request code 1000 and returns without creating the
                    // contact.
                    new MessageModuleRouter().openCreateCard((Activity) context, myTemail, 1000);
                    return;
                }
                createNewContact(myTemails.get(0),temail,myCards.get(0),cardInfo,talkerTemail,promise);
            } else {
                promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.contact_tmail_unknown));
            }
        }
    }

    /**
     * Checks run in order (network, group address, mail pattern) and stop at the first failure.
     * Each failure rejects with -1 and a message before returning false.
     */
    private boolean checkTemail(Context context,String talkTemail,ActionPromise promise) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.network_connect_fail));
            return false;
        }
        if (ContactTools.isGroupAddress(talkTemail)){
            promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.tmail_format_error));
            return false;
        }
        if (!PatternUtils.isMatchMail(talkTemail)) {
            promise.reject(CreateContactAction.CREATE_CONTACT,-1,context.getString(R.string.tmail_format_error));
            return false;
        }
        return true;
    }

    /**
     * Returns the first contact whose owner and address both equal the pair asked for, trying each
     * of the user's addresses in turn. It returns null for a null or empty list.
     */
    public CdtpContact getExistContact(List<String> myTemails, String temail) {
        if (myTemails != null && myTemails.size() > 0) {
            for (String myTemail : myTemails) {
                CdtpContact contact = new ChatContactModuleRouter().getContact(temail, myTemail);
                if (contact != null) {
                    if (TextUtils.equals(contact.getMyTemail(),myTemail) && TextUtils.equals(contact.getTemail(),temail)) {
                        return contact;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 创建新联系人
     */
    private void createNewContact(String myTemail, String talkerTemail, CdtpCard myCard,
                                  CdtpVCardInfo talkerCard, CdtpTemail talerDetail, ActionPromise promise) {
        // Returns quietly on an empty address or null card; the only caller here has already
        // checked these.
        if (TextUtils.isEmpty(myTemail) || TextUtils.isEmpty(talkerTemail) || talkerCard == null) {
            return;
        }
        // Derives a name from the address when none was entered. This happens before VCF
        // conversion, so the name is included in the card content.
        if (talkerCard.N == null) {
            talkerCard.N = new CdtpVCardTag();
            talkerCard.N.m_value = ContactTools.getTemailName(talkerTemail);
        }
        new MessageModuleRouter().buildCdtpVCardToVcf(talkerCard).call(new Resolve() {
            @Override
            public void call(Object o) {
                String cardContent = (String) o;
                CdtpContact contact = new CdtpContact();
                contact.setStatus(1);
                contact.setMyTemail(myTemail);
                contact.setTemail(talkerTemail);
                // A null card is stored as card ID -1.
                contact.setMyCardId(myCard == null ? -1 : myCard.getCardId());
                contact.setCardContent(cardContent);
                contact.setLatestCardContent(cardContent);
                // An empty public key marks the contact as an email contact (1); any key marks it
                // 0.
                contact.setIsEmail(TextUtils.isEmpty(talerDetail.getPubKey()) ? 1 : 0);
                contact.setPubKey(talerDetail.getPubKey());
                contact.setType(talerDetail.getType());
                if (talkerCard != null) {
                    if (talkerCard.EMAIL != null && talkerCard.EMAIL.size() > 0) {
                        // The first EMAIL entry of the card, when present, replaces the address
                        // set a few lines above.
                        contact.setTemail(talkerCard.EMAIL.get(0).m_value);
                    }
                    if (talkerCard.N != null) {
                        if (!TextUtils.isEmpty(talkerCard.N.m_value)) {
                            contact.setName(talkerCard.N.m_value);
                        }
                    }
                    if (talkerCard.X_GARLATRO_SPELL != null) {
                        if (!TextUtils.isEmpty(talkerCard.X_GARLATRO_SPELL.m_value)) {
                            contact.setNamePinyin(talkerCard.X_GARLATRO_SPELL.m_value);
                        }
                    }
                    if (talkerCard.PHOTO != null) {
                        if (!TextUtils.isEmpty(talkerCard.PHOTO.m_value)) {
                            contact.setAvartar(talkerCard.PHOTO.m_value);
                        }
                    }
                    if (talkerCard.TITLE != null) {
                        if (!TextUtils.isEmpty(talkerCard.TITLE.m_value)) {
                            contact.setTitle(talkerCard.TITLE.m_value);
                        }
                    }
                    if (talkerCard.ORG != null) {
                        if (!TextUtils.isEmpty(talkerCard.ORG.m_value)) {
                            contact.setOrg(talkerCard.ORG.m_value);
                        }
                    }
                }
                new TmailModuleRouter().createContact(contact, false).call(new Resolve() {
                    @Override
                    public void call(Object o) {
                        // A null result settles nothing. A non-null result is parsed as JSON into
                        // CdtpError.
                        if (o != null) {
                            CdtpError error = JsonConversionUtil.fromJson((String) o, CdtpError.class);
                            if (error.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
                                LightBundle bundle = new LightBundle();
                                // Resolves with an empty bundle.
                                promise.resolve(CreateContactAction.CREATE_CONTACT,bundle);
                            } else {
                                // Uses -2 so the fragment can tell a storage failure from a -1
                                // validation failure; the fragment shows a generic message for it.
                                promise.reject(CreateContactAction.CREATE_CONTACT,-2,error.getDescription());
                            }
                        }
                    }
                });
            }
        });
    }
}
