package com.garlatro.user.tmailsetting.mytmail.tmailsignature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mail signature of my card (job "signature"): it is saved in the card's vCard and read back
 * from the stored card, with its line breaks kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSignatureViewStateTest {

    private String action;

    @Test
    public void signatureIsSavedInMyCardAndReadBack() throws Exception {
        String my = "mia@mail.example";
        NativeApiServices.registerTemail(my);
        new TmailInitManager().loginSuccess(my);
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = new CdtpVCardTag();
        info.N.m_value = "Mia";
        CdtpCard card = new CdtpCard();
        card.setTemail(my);
        card.setName("Mia");
        card.setDefault(true);
        card.setContent(ContactManager.getInstance().buildVcard(info));
        card.setCardId(ContactManager.getInstance().createMyCard(card));

        Promise promise = new Promise() {
            @Override
            public void resolve(String name, LightBundle args) {
                action = name;
            }

            @Override
            public void reject(String name, int code, String message) {
                action = name;
            }
        };
        ActionDispatcher.getInstance().bind(TmailSignatureAction.class, TmailSignatureViewState.class, promise);
        try {
            ActionDispatcher.getInstance().dispatch(TmailSignatureAction.submitSignature(card, "Best\nMia"));
            for (int i = 0; i < 300 && action == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ActionDispatcher.getInstance().unBind(TmailSignatureAction.class, promise);
        }
        assertEquals(TmailSignatureAction.SUBMIT_SIGNATURE_SUCCEED, action);

        CdtpCard stored = ContactManager.getInstance().getDefaultCard(my, false);
        CdtpVCardInfo read = ContactManager.getInstance().parseVcard(stored.getContent());
        assertEquals("Bestsignature_carriage_returnMia", read.X_MAIL_SIGNATURE.m_value);
        assertEquals("Mia", read.N.m_value);
    }
}
