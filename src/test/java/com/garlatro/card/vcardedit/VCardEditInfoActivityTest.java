/*
 * Walks the edit path for my card: a card with a name and an e-mail is created, opened from my
 * account page into VcardReaderActivity, edited through VCardEditInfoActivity, and saved. The test
 * then checks the stored vCard. After handing the edit result back to the reader by hand, it
 * checks that the reader shows the new name. It reuses the row helper from
 * VCardCreateinfoActivityTest to reach the name field.
 */
package com.garlatro.card.vcardedit;

import static com.garlatro.card.vcardcreate.VCardCreateinfoActivityTest.row;
import static com.garlatro.service.SdkTestSupport.find;
import static com.garlatro.service.SdkTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.card.vcardread.VcardReaderActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.syvero.toon.view.navigationBar.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * My card: opened from the cards of my
 * account page in the reader, edited and saved, it is stored and the reader shows it read back.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardEditInfoActivityTest {

    private static final String ME = "dora@mail.example";

    /** The value field of the form row with the given name, once the form is shown. */
    private static String shownName(Activity reader) throws Exception {
        TextView name = reader.findViewById(R.id.name_text);
        // Waits until the reader has filled its name text and then returns it; an empty text means
        // the card is not loaded yet.
        SdkTestSupport.await(() -> name.getText().length() > 0);
        return name.getText().toString();
    }

    @Test
    public void editedCardIsSavedAndReadBack() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = new CdtpVCardTag();
        info.N.m_value = "Dora";
        info.EMAIL = new ArrayList<>();
        CdtpVCardTag mail = new CdtpVCardTag();
        mail.m_value = ME;
        info.EMAIL.add(mail);
        CdtpCard card = new CdtpCard();
        card.setTemail(ME);
        card.setName("Dora");
        // The content is the vCard built from info, so the reader and the edit form have a name
        // tag and an e-mail tag to show.
        card.setContent(ContactManager.getInstance().buildVcard(info));
        ContactManager.getInstance().createMyCard(card);

        // my account page lists my cards; a tap opens one in the reader
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openMyTmailFragment(settings, ME);
        final Activity account = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        final RecyclerView cards = account.findViewById(R.id.lv_card_list);
        // The list fills after the page opens; each poll lays it out again so the single card's
        // row exists as a child view.
        SdkTestSupport.await(() -> {
            layout(account);
            return cards.getChildCount() == 1;
        });
        cards.getChildAt(0).findViewById(R.id.rl_tmail_card_container).performClick();
        Intent readerIntent = shadowOf(account).getNextStartedActivity();
        VcardReaderActivity reader = Robolectric.buildActivity(VcardReaderActivity.class, readerIntent).setup().get();
        assertEquals("Dora", shownName(reader));

        // The more button opens the edit form for a result, which is why that result is later
        // handed back to the reader.
        reader.findViewById(R.id.iv_more_text).performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(reader).getNextStartedActivityForResult();
        assertNotNull(editIntent);
        Activity edit = Robolectric.buildActivity(VCardEditInfoActivity.class, editIntent.intent).setup().get();
        row(edit, "Name").setText("Dora Lind");
        find(edit.getWindow().getDecorView(), NavigationBar.class).getNarBarRightView().performClick();
        SdkTestSupport.await(() -> edit.isFinishing());

        // The default card's content is parsed again to check that the saved name landed in the
        // vCard itself.
        String saved = ContactManager.getInstance().getDefaultCard(ME, false).getContent();
        assertEquals("Dora Lind", ContactManager.getInstance().parseVcard(saved).N.m_value);
        // Robolectric does not deliver the finished form's result on its own, so its result code
        // and intent are passed to the reader explicitly.
        shadowOf(reader).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ((TextView) reader.findViewById(R.id.name_text)).setText("");
        assertEquals("Dora Lind", shownName(reader));
    }
}
