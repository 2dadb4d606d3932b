/*
 * Provides openMyCard, which the photo-preview test also uses. It signs in, builds a vCard from a
 * CdtpVCardInfo, saves it as the user's own card and reads it back as the default card. It then
 * opens the reader through MessageModel with a ChatReaderBean whose target and sender are both the
 * user. The single test here puts one TEL tag on the card. It waits until the number appears
 * inside the reader's content view, then checks that the row's type icon is visible.
 */
package com.garlatro.card.vcardread;

import static com.garlatro.service.SdkTestSupport.layout;
import static com.garlatro.service.SdkTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The card reader lists a card's rows: a phone row shows the number with its call icon. */
@RunWith(RobolectricTestRunner.class)
public class VcardReaderDetailsTest {

    private static final String ME = "vera@mail.example";

    /** Signs in, stores the card as my default card and opens it in the reader, as my account page does. */
    public static Activity openMyCard(String me, String name, CdtpVCardInfo info) throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        CdtpCard card = new CdtpCard();
        card.setTemail(me);
        card.setName(name);
        card.setContent(ContactManager.getInstance().buildVcard(info));
        ContactManager.getInstance().createMyCard(card);
        // Reads the card back through getDefaultCard, so the content and card id passed to the
        // bean come from the stored record rather than the local object.
        card = ContactManager.getInstance().getDefaultCard(me, false);

        ChatReaderBean bean = new ChatReaderBean();
        bean.setTargetTmail(me);
        bean.setMyTemail(me);
        bean.setVcardInfo(card.getContent());
        bean.setCardid(card.getCardId());
        bean.setIsmSelf(true);
        bean.setSource(7);
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openVcardReader(account, bean, null);
        // The account activity only records the started intent; it is turned into a reader here
        // and returned already set up, so callers must still wait for its content.
        return Robolectric.buildActivity(VcardReaderActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
    }

    @Test
    public void phoneRowIsListed() throws Exception {
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = new CdtpVCardTag();
        info.N.m_value = "Vera";
        CdtpVCardTag phone = new CdtpVCardTag();
        phone.m_value = "+1 555 0100";
        info.TEL = Collections.singletonList(phone);
        final Activity reader = openMyCard(ME, "Vera", info);
        final ViewGroup details = reader.findViewById(R.id.id_content_view);
        // Layout is redone on every poll, so rows added after setup are measured and placed before
        // the search runs.
        SdkTestSupport.await(() -> {
            layout(reader);
            return textView(details, "+1 555 0100") != null;
        });

        // The number's TextView and the icon share one parent, so the row is taken as that parent
        // and the icon is looked up inside it.
        View row = (View) textView(details, "+1 555 0100").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.type_icon).getVisibility());
    }
}
