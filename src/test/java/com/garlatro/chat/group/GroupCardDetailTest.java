/*
 * Uses a ViewStateRecorder rule bound to GroupCardDetailAction and GroupCardDetailViewState to
 * resolve the group card. The first init action names a group tmail that was never registered: it
 * must resolve to null and leave code -1 on the recorder. The second names the registered group,
 * whose card must show its name and two members.
 */
package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The group card shows the group's name and members; a group not held locally is refused. */
@RunWith(RobolectricTestRunner.class)
public class GroupCardDetailTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String GROUP = "g.card@garlatro.test";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(GroupCardDetailAction.class, GroupCardDetailViewState.class);

    @Test
    public void cardShowsNameAndMembers() throws Exception {
        TNPGroupChatMember bob = new TNPGroupChatMember();
        bob.setMemberTmail("bob@garlatro.test");
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("card group");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Collections.singletonList(bob)));
        NativeApiServices.GroupServer.registerGroup(group);

        assertNull(screen.dispatch(GroupCardDetailAction.makeInitDataAction(OWNER, "g.none@garlatro.test")));
        assertEquals(Integer.valueOf(-1), screen.code);

        TNPGroupChat card = screen.dispatch(GroupCardDetailAction.makeInitDataAction(OWNER, GROUP))
                .getValue(GroupCardDetailAction.KEY_GROUP_CHAT_INFO);
        assertEquals("card group", card.getGroupName());
        // Two members are expected, although only Bob was set on the group.
        assertEquals(2, card.getMembers().size());
    }
}
