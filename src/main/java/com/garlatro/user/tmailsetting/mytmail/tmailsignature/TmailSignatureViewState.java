/*
 * Handles the submit action. It reads the card and the signature from the bundle, writes the
 * signature into the card's vCard, and saves the card through ContactManager. It then resolves
 * with the succeed name, or rejects with the fail name, code -1 and an empty message.
 */
package com.garlatro.user.tmailsetting.mytmail.tmailsignature;

import android.text.TextUtils;

import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

public class TmailSignatureViewState extends AbstractViewState {

    @Action(TmailSignatureAction.SUBMIT_SIGNATURE)
    public void submitSignature(LightBundle lightBundle, ActionPromise actionPromise) {
        CdtpCard myCdtpCard = (CdtpCard) lightBundle.getValue(TmailSignatureAction.keys.MY_CDTPCARD);
        String signatrue = (String) lightBundle.getValue(TmailSignatureAction.keys.MY_SIGNATURE);
        // A null card or empty vCard content rejects without saving anything.
        if (myCdtpCard != null) {
            String content = myCdtpCard.getContent();
            if (!TextUtils.isEmpty(content)) {
                CdtpVCardInfo vCardInfo = ContactManager.getInstance().parseVcard(content);
                CdtpVCardTag cdtpVCardTag = new CdtpVCardTag();
                // Each line break is replaced with the marker text, and the fragment reverses this
                // when loading. For example, "Hi\nBob" becomes "Hisignature_carriage_returnBob".
                cdtpVCardTag.m_value = signatrue.replace("\n", "signature_carriage_return");
                vCardInfo.X_MAIL_SIGNATURE = cdtpVCardTag;
                String vCard = ContactManager.getInstance().buildVcard(vCardInfo);
                myCdtpCard.setContent(vCard);
                // The same encoded value goes into both the rebuilt vCard content and the card's
                // own signature field.
                myCdtpCard.setSignature(cdtpVCardTag.m_value);
                ContactManager.getInstance().updateMyCard(myCdtpCard);
                // Resolves with the incoming bundle passed back unchanged.
                actionPromise.resolve(TmailSignatureAction.SUBMIT_SIGNATURE_SUCCEED, lightBundle);
            } else {
                actionPromise.reject(TmailSignatureAction.SUBMIT_SIGNATURE_FAIL, -1, "");
            }
        } else {
            actionPromise.reject(TmailSignatureAction.SUBMIT_SIGNATURE_FAIL, -1, "");
        }
    }


}
