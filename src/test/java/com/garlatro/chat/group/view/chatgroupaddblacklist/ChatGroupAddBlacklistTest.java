/*
 * Dispatches ChatGroupAddBlacklistAction.addBlacklist through the ViewStateRecorder rule for a
 * group whose creator is the acting address. The first dispatch adds that same address and must be
 * rejected; the second adds a newly registered address, which must land on the group's entry
 * blacklist. The session id passed is the acting address and the group joined by a colon.
 */
package com.garlatro.chat.group.view.chatgroupaddblacklist;

import android.content.Context;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An admin puts an address on the group's entry blacklist; a wrong address is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAddBlacklistTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.addblack@garlatro.test";
    private static final String ERIN = "erin@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatGroupAddBlacklistAction.class, ChatGroupAddBlacklistViewState.class);

    @Test
    public void knownAddressIsAddedAndOwnAddressRefused() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("add blacklist");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);
        // The second address must exist before it can be blacklisted, and its registration must
        // return an error code of 0.
        assertEquals(0, NativeApiServices.registerTemail(ERIN).getErrorCode());
        Context context = RuntimeEnvironment.getApplication();
        String added = ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST;

        screen.dispatch(ChatGroupAddBlacklistAction.addBlacklist(context, ME + ":" + GROUP, ME, GROUP, Collections.singletonList(ME)), added);
        // Blacklisting one's own address yields -1 for the add action, and the list stays without
        // that address.
        assertEquals(Integer.valueOf(-1), screen.rejected.get(added));
        assertFalse(NativeApiServices.GroupServer.getContactsInEntryBlacklist(ME, GROUP).contains(ME));

        assertNotNull(screen.dispatch(ChatGroupAddBlacklistAction.addBlacklist(context, ME + ":" + GROUP, ME, GROUP,
                Collections.singletonList(ERIN)), added));
        assertTrue(NativeApiServices.GroupServer.getContactsInEntryBlacklist(ME, GROUP).contains(ERIN));
    }
}
