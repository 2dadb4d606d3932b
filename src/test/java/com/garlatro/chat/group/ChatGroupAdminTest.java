/*
 * Exercises ChatGroupAdminViewModel directly, with no screen, against a group registered through
 * NativeApiServices.GroupServer with the owner and Bob as members. The admins helper waits for the
 * view model's admin list LiveData to hold a value, collects the member tmails in list order, and
 * then clears the value. Because of that reset, each call waits for the next result the view model
 * posts rather than reading the previous one. The test checks the admin list three times: after
 * the owner's init, after the owner promotes Bob, and after Bob's own view model modifies his
 * admin role.
 */
package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner makes a member an admin; the admin then gives the role up. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAdminTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String BOB = "bob@garlatro.test";
    private static final String GROUP = "g.admins@garlatro.test";

    /**
     * Both tmails are set, so each member already names the group it belongs to before
     * registration.
     */
    private static TNPGroupChatMember member(String tmail) {
        TNPGroupChatMember m = new TNPGroupChatMember();
        m.setMemberTmail(tmail);
        m.setGroupTmail(GROUP);
        return m;
    }

    private static List<String> admins(ChatGroupAdminViewModel viewModel) throws Exception {
        List<String> tmails = new ArrayList<>();
        // Polls until the view model has posted a list, because the list may not be filled when
        // the call that triggers the load returns.
        await(() -> viewModel.getDataHolderList().getValue() != null);
        for (ChatGroupAdminFragment.DataHolder holder : viewModel.getDataHolderList().getValue()) {
            tmails.add(holder.getMember().getMemberTmail());
        }
        // Resetting to null makes the next admins call block until a new list arrives; without it
        // the next call could return this stale list at once.
        viewModel.getDataHolderList().setValue(null);
        return tmails;
    }

    @Test
    public void memberIsPromotedAndGivesTheRoleUp() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("admins");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Arrays.asList(member(OWNER), member(BOB))));
        NativeApiServices.GroupServer.registerGroup(group);

        ChatGroupAdminViewModel owner = new ChatGroupAdminViewModel();
        owner.initData(OWNER, GROUP);
        // Right after init, the creator is expected to be the sole admin.
        assertEquals(Collections.singletonList(OWNER), admins(owner));

        owner.addGroupAdmin(OWNER, GROUP, Collections.singletonList(BOB));
        // The order is checked too: the owner first, then the newly added Bob.
        assertEquals(Arrays.asList(OWNER, BOB), admins(owner));

        // This is a separate view model for Bob, never given initData; only the modify call drives
        // its list.
        ChatGroupAdminViewModel bob = new ChatGroupAdminViewModel();
        bob.modifyGroupAdmin(BOB, GROUP, "");
        List<String> left = admins(bob);
        // Owner membership is checked with contains and the size with a count, so the order of the
        // remaining list does not matter.
        assertTrue(left.contains(OWNER));
        assertEquals(1, left.size());
    }
}
