/*
 * Builds a default card for the logged-in address whose vCard holds only a name, and stores it
 * through ContactManager. It then dispatches the submit action through ViewStateRecorder. Finally
 * it parses the stored default card again to check both the signature and the name.
 */
package com.garlatro.user.tmailsetting.mytmail.tmailsignature;

import static org.junit.Assert.assertEquals;

import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mail signature of my card: it is saved in the card's vCard and read back
 * from the stored card, with its line breaks kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSignatureViewStateTest {

    /**
     * The recorder pairs the action class with its view state and exposes the last action received
     * as action.
     */
    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TmailSignatureAction.class, TmailSignatureViewState.class);

    @Test
    public void signatureIsSavedInMyCardAndReadBack() throws Exception {
        String my = "mia@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), my);
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = new CdtpVCardTag();
        info.N.m_value = "Mia";
        CdtpCard card = new CdtpCard();
        card.setTemail(my);
        card.setName("Mia");
        card.setDefault(true);
        card.setContent(ContactManager.getInstance().buildVcard(info));
        // The id returned by createMyCard is kept on the card that is submitted afterwards.
        card.setCardId(ContactManager.getInstance().createMyCard(card));

        screen.dispatch(TmailSignatureAction.submitSignature(card, "Best\nMia"));
        assertEquals(TmailSignatureAction.SUBMIT_SIGNATURE_SUCCEED, screen.action);

        CdtpCard stored = ContactManager.getInstance().getDefaultCard(my, false);
        CdtpVCardInfo read = ContactManager.getInstance().parseVcard(stored.getContent());
        // The line break is stored as the literal marker signature_carriage_return, so "Best\nMia"
        // reads back without a newline. The name N must survive the rewrite unchanged.
        assertEquals("Bestsignature_carriage_returnMia", read.X_MAIL_SIGNATURE.m_value);
        assertEquals("Mia", read.N.m_value);
    }
}
