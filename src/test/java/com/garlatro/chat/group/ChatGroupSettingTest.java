/*
 * Runs two actions through separate ChatGroupSettingViewModel instances: the member Bob quits,
 * then the owner disbands the group. The awaitAction helper waits until the view model posts
 * either an action type or an error tip, and returns the action type. If only an error is posted
 * it returns null, so the following assertion fails. Both actions are expected to post the same
 * quit-group action type, and each is followed by a check on local data.
 */
package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the group settings a member leaves the group and the owner disbands it. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupSettingTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String BOB = "dora@garlatro.test";
    private static final String GROUP = "g.settings@garlatro.test";

    private static String awaitAction(ChatGroupSettingViewModel viewModel) throws Exception {
        // Waiting on the error tip as well lets a failure end the wait quickly instead of polling
        // until await gives up.
        await(() -> viewModel.getActionType().getValue() != null || viewModel.getErrTip().getValue() != null);
        return viewModel.getActionType().getValue();
    }

    @Test
    public void memberLeavesAndOwnerDisbands() throws Exception {
        TNPGroupChatMember bob = new TNPGroupChatMember();
        bob.setMemberTmail(BOB);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("settings");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Collections.singletonList(bob)));
        NativeApiServices.GroupServer.registerGroup(group);

        ChatGroupSettingViewModel memberSettings = new ChatGroupSettingViewModel();
        memberSettings.quitGroup(BOB, GROUP);
        assertEquals("live_data_action_type_quit_group", awaitAction(memberSettings));
        // After quitting, Bob's local list of groups must be empty.
        assertTrue(NativeApiServices.GroupServer.getMyAllGroupListFromLocal(BOB).isEmpty());

        ChatGroupSettingViewModel ownerSettings = new ChatGroupSettingViewModel();
        ownerSettings.destroyGroup(OWNER, GROUP);
        // Disbanding posts the same action type as quitting.
        assertEquals("live_data_action_type_quit_group", awaitAction(ownerSettings));
        // After destroy, the group is no longer held locally for the owner.
        assertNull(NativeApiServices.GroupServer.getGroupInfoFromLocalWithMember(OWNER, GROUP));
    }
}
