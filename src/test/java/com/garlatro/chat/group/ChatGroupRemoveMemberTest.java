/*
 * Registers a group with Leo as its only listed member and checks that he has joined. The test
 * then removes him through ChatGroupSettingViewModel.removeGroupMember, acting as the owner, and
 * polls until GroupServer no longer reports him as joined.
 */
package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertTrue;

/** The group manager removes a member, who is then no longer in the group. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupRemoveMemberTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String LEO = "leo@garlatro.test";
    private static final String GROUP = "g.remove@garlatro.test";

    @Test
    public void removedMemberLeavesTheGroup() throws Exception {
        TNPGroupChatMember leo = new TNPGroupChatMember();
        leo.setMemberTmail(LEO);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("remove");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Collections.singletonList(leo)));
        NativeApiServices.GroupServer.registerGroup(group);
        // Precondition: Leo must be joined first, so the later check for not joined shows a real
        // removal.
        assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(LEO, GROUP));

        TmailDetail detail = new TmailDetail();
        // Only the tmail is filled, which is all the remove call is given to identify Leo.
        detail.setTmail(LEO);
        new ChatGroupSettingViewModel().removeGroupMember(OWNER, GROUP, Collections.singletonList(detail));
        // Polls rather than checking once, since the removal need not have taken effect when the
        // call returns.
        await(() -> !NativeApiServices.GroupServer.isMyJoinedGroup(LEO, GROUP));
    }
}
