package com.garlatro.card.vcardread;

import android.text.TextUtils;

import com.garlatro.base.utils.SessionUtils;
import com.garlatro.contact.base.utils.ContactHelper;
import com.garlatro.global.Avatar;
import com.garlatro.module.TmailModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;

public class VcardReaderHelper {

    /**
     * Returns the vCard text for temail as seen by myTmail. When both are equal it uses the user's
     * own default card. Otherwise it uses the stored contact card, and failing that, builds one
     * from the session title and the chat avatar. A missing session gives an empty nickname.
     * A card text handed in (a card sent in a chat, scanned or just edited) is shown as it is.
     */
    public static String getVcardContent(String myTmail, String temail, String vcardInfo){
        String vcard = "";
        if (!TextUtils.isEmpty(vcardInfo)) {
            vcard = vcardInfo;
        } else if (TextUtils.equals(myTmail, temail)) {
            CdtpCard cdtpCard = new ContactHelper().getDefaultCard(myTmail);
            vcard = cdtpCard == null ? "" : cdtpCard.getContent();
        } else {
            CdtpContact cdtpContact = ContactManager.getInstance().getContact(temail, myTmail);
            if (cdtpContact != null && !TextUtils.isEmpty(cdtpContact.getCardContent())) {
                vcard = cdtpContact.getCardContent();
            } else {
                String avatar = Avatar.getSingleTalkerAvatar(myTmail, temail);
                CTNSession session = NativeApiServices.ChatServer.getSession(0, SessionUtils.getSessionId(myTmail,temail));
                String nickName = session == null ? "" : session.getTitle();
                vcard = TmailModel.getInstance().buildVcf(nickName, temail, avatar);
            }
        }
        return vcard;
    }

}
