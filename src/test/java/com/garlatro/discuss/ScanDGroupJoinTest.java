/*
 * Registers a group created by OWNER and an account FINN with its own card. It then applies to the
 * group twice through ScanDGroupJoinViewModel. Naming a non-member as the code's sharer must give
 * a nonzero result and no membership, while naming the owner must give 0 and membership.
 */
package com.garlatro.discuss;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Who scans a group's QR code joins the group; a code not shared by a member lets nobody in. */
@RunWith(RobolectricTestRunner.class)
public class ScanDGroupJoinTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String GROUP = "d.scan@garlatro.test";
    private static final String FINN = "finn@mail.example";

    /**
     * Polls until the result is set, then resets it to null so the next call waits for a fresh
     * result instead of reading the old one.
     */
    private static int awaitResult(ScanDGroupJoinViewModel viewModel) throws Exception {
        await(() -> viewModel.getApplySuccess().getValue() != null);
        int code = viewModel.getApplySuccess().getValue();
        viewModel.getApplySuccess().setValue(null);
        return code;
    }

    @Test
    public void scannerJoinsThroughAMembersCode() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("scan");
        group.setChatType(4);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);
        NativeApiServices.registerTemail(FINN);
        CdtpCard card = new CdtpCard();
        card.setTemail(FINN);
        card.setName("Finn");
        // FINN's own card exists before either application is made.
        NativeApiServices.ContactServer.jCreateMyCard(card, 0);

        ScanDGroupJoinViewModel viewModel = new ScanDGroupJoinViewModel();
        viewModel.applyToGroup(FINN, GROUP, "stranger@garlatro.test", 1L);
        assertTrue(awaitResult(viewModel) != 0);
        assertFalse(NativeApiServices.GroupServer.isMyJoinedGroup(FINN, GROUP));

        viewModel.applyToGroup(FINN, GROUP, OWNER, 1L);
        assertEquals(0, awaitResult(viewModel));
        assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(FINN, GROUP));
    }
}
