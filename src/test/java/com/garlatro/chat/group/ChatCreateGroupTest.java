package com.garlatro.chat.group;

import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A c. group is created with the owner's card; the same address cannot be taken twice. */
@RunWith(RobolectricTestRunner.class)
public class ChatCreateGroupTest {

    private static final String OWNER = "ivy@garlatro.test";
    private static final String GROUP = "c.created@garlatro.test";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatCreateGroupAction.class, ChatCreateGroupViewState.class);

    @Test
    public void groupIsRegisteredOnce() throws Exception {
        CdtpCard card = new CdtpCard();
        card.setTemail(OWNER);
        card.setName("Ivy");
        assertNotNull(screen.dispatch(ChatCreateGroupAction.makeCreateGroupAction(card, GROUP, "created", 1, 0, "")));
        assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(OWNER, GROUP));

        // refused: no bundle
        assertNull(screen.dispatch(ChatCreateGroupAction.makeCreateGroupAction(card, GROUP, "again", 1, 0, "")));
    }
}
