/*
 * Checks the member list that a reply thread in a group shows. The test registers a group with
 * three members in NativeApiServices.GroupServer. It dispatches getChatMemberList through the
 * ViewStateRecorder rule and reads the list from the resulting view state under S_MEMBER_LIST. It
 * then compares the member addresses in order.
 */
package com.garlatro.chat.common.chatbase;

import static org.junit.Assert.assertEquals;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member list of a reply thread in a group: the thread's starter
 * first, then the group members who take part, and nobody else.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatMemberViewStateTest {

    private static final String ME = "me@garlatro.test";
    private static final String GROUP = "c.thread@garlatro.test";

    /**
     * The rule pairs the action class with its view state, so dispatch returns the state that the
     * action produces.
     */
    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(PrivateChatMemberAction.class, PrivateChatMemberViewState.class);

    private static TNPGroupChatMember member(String tmail) {
        TNPGroupChatMember member = new TNPGroupChatMember();
        member.setMemberTmail(tmail);
        return member;
    }

    @Test
    public void theStarterComesFirstThenTheMembersOfTheThread() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("thread");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        // The registered member order is ann, bob, carl.
        group.setMembers(Arrays.asList(member("ann@garlatro.test"), member("bob@garlatro.test"), member("carl@garlatro.test")));
        NativeApiServices.GroupServer.registerGroup(group);

        // carl is the thread starter argument and ann and bob are the comma-separated
        // participants. carl is last in the group's own order, so his first place below can only
        // come from the starter argument.
        List<TNPGroupChatMember> members = screen.dispatch(PrivateChatMemberAction.getChatMemberList(ME, GROUP,
                "carl@garlatro.test", "ann@garlatro.test,bob@garlatro.test")).getValue(PrivateChatMemberAction.Keys.S_MEMBER_LIST);
        List<String> shown = new ArrayList<>();
        for (TNPGroupChatMember member : members) {
            shown.add(member.getMemberTmail());
        }
        // List equality compares element by element, so the check covers both order and
        // membership.
        assertEquals(Arrays.asList("carl@garlatro.test", "ann@garlatro.test", "bob@garlatro.test"), shown);
    }
}
