/*
 * Builds a vCard from tagged fields, saves it as a card for a registered address, then reads the
 * address's default card back. The name, title and org are stored twice, once as plain card fields
 * and once inside the vCard text, and each copy is checked on its own: the plain fields directly
 * and the vCard ones after parsing. Nothing logs in here, so there is no teardown.
 */
package com.garlatro.service.chat;

import static org.junit.Assert.assertEquals;

import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    private static final String CAROL = "carol.card@mail.example";

    /**
     * Wraps a value in a tag, the form each vCard field takes; only its value is set.
     */
    private static CdtpVCardTag tag(String value) {
        CdtpVCardTag tag = new CdtpVCardTag();
        tag.m_value = value;
        return tag;
    }

    /** A card saved for an own address comes back as its default card, its vCard intact. */
    @Test
    public void savedCardIsReadBackWithItsFields() {
        NativeApiServices.registerTemail(CAROL);
        ContactManager manager = ContactManager.getInstance();
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = tag("Carol Chen");
        info.TITLE = tag("Engineer");
        info.ORG = tag("Example Works");
        info.TEL = new ArrayList<>();
        info.TEL.add(tag("+1 555 0100"));
        CdtpCard card = new CdtpCard();
        card.setTemail(CAROL);
        card.setName("Carol Chen");
        card.setTitle("Engineer");
        card.setOrg("Example Works");
        card.setContent(manager.buildVcard(info));

        // The test expects the id returned here to match both the default card's id and
        // getDefaultCardId, so the first card made for an address must become its default.
        int cardId = manager.createMyCard(card);

        CdtpCard back = manager.getDefaultCard(CAROL, false);
        assertEquals(cardId, back.getCardId());
        assertEquals(cardId, manager.getDefaultCardId(CAROL));
        assertEquals("Carol Chen", back.getName());
        assertEquals("Engineer", back.getTitle());
        assertEquals("Example Works", back.getOrg());
        // parseVcard is expected to undo buildVcard; TEL is a list, so the single number sits at
        // index 0.
        CdtpVCardInfo parsed = manager.parseVcard(back.getContent());
        assertEquals("Carol Chen", parsed.N.m_value);
        assertEquals("Engineer", parsed.TITLE.m_value);
        assertEquals("Example Works", parsed.ORG.m_value);
        assertEquals("+1 555 0100", parsed.TEL.get(0).m_value);
    }
}
