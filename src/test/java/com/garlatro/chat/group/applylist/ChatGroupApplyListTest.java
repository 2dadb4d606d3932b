/*
 * Drives ChatGroupApplyListAction through a ViewStateRecorder rule for a group of chat type 1,
 * with three accounts logged in. Carol applies, and the list must hold only her. She is then
 * approved, which must return no error and make her a joined member. Dave applies and is rejected.
 * The list then keeps both in order, with statuses "approved" and "rejected". Deleting Dave's
 * entry must succeed and leave one entry.
 */
package com.garlatro.chat.group.applylist;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner's list of applications to join a group: approving one, rejecting and deleting another. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupApplyListTest {

    private static final String OWNER = "owner@mail.example";
    private static final String CAROL = "carol@mail.example";
    private static final String DAVE = "dave@mail.example";
    private static final String GROUP = "c.applies@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatGroupApplyListAction.class, ChatGroupApplyListViewState.class);

    @Test
    public void applicationIsListedAndApproved() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), OWNER, CAROL, DAVE);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("applies");
        group.setChatType(1);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);
        NativeApiServices.GroupServer.applyToJoinGroup(CAROL, GROUP, "", "", "", "let me in", 0, "", 0);

        List<TNPGroupChatMember> applying = screen.dispatch(ChatGroupApplyListAction.getApplyMemberList(OWNER, GROUP))
                .getValue("S_MEMBER_LIST");
        assertEquals(1, applying.size());
        assertEquals(CAROL, applying.get(0).getMemberTmail());

        CdtpError error = screen.dispatch(ChatGroupApplyListAction.auditApplyJoinGroup(OWNER, GROUP, applying.get(0), true))
                .getValue("S_ERROR");
        // The audit result carries an error object even on success, with ERROR_NO_ERROR as its
        // code.
        assertEquals(CdtpError.ErrorCode.ERROR_NO_ERROR, error.getErrorCode());
        // Approval must also make Carol a joined member of the group.
        assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(CAROL, GROUP));

        // another one is rejected; both stay listed with their outcome, and he is deleted from the list
        NativeApiServices.GroupServer.applyToJoinGroup(DAVE, GROUP, "", "", "", "me too", 0, "", 0);
        TNPGroupChatMember dave = screen.dispatch(ChatGroupApplyListAction.getApplyMemberList(OWNER, GROUP))
                .<List<TNPGroupChatMember>>getValue("S_MEMBER_LIST").get(1);
        screen.dispatch(ChatGroupApplyListAction.auditApplyJoinGroup(OWNER, GROUP, dave, false));
        applying = screen.dispatch(ChatGroupApplyListAction.getApplyMemberList(OWNER, GROUP)).getValue("S_MEMBER_LIST");
        // The approved and rejected entries stay in the list, in the order they applied.
        assertEquals("approved", GroupChatManager.getInstance().getGroupApplyStatus(applying.get(0)));
        assertEquals("rejected", GroupChatManager.getInstance().getGroupApplyStatus(applying.get(1)));
        // Removes the rejected entry, Dave, at index 1.
        CdtpError deleted = screen.dispatch(ChatGroupApplyListAction.removeApplyMember(OWNER, GROUP, applying.get(1))).getValue("S_ERROR");
        assertEquals(CdtpError.ErrorCode.ERROR_NO_ERROR, deleted.getErrorCode());
        // Only Carol's entry is left after the deletion.
        assertEquals(1, screen.dispatch(ChatGroupApplyListAction.getApplyMemberList(OWNER, GROUP))
                .<List<TNPGroupChatMember>>getValue("S_MEMBER_LIST").size());
    }
}
