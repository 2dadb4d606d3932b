/*
 * Holds two tests. The first uses a ViewStateRecorder rule bound to ChatGroupInvitationListAction
 * and its state. The owner invites Hana through ChatGroupSettingViewModel.inviteJoinGroup. The
 * test then dispatches getInviteData until the result carries invite data, and reads the result
 * recorded under the invite action to check that Hana is the only invitee. The second test logs in
 * two accounts and creates a default card for Hanna through ContactManager. It then invites her
 * with GroupChatManager, waits until she has joined, and checks that the member vCard stored
 * locally equals the card content.
 */
package com.garlatro.chat.group;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.GroupChatManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The owner invites a contact from the group settings; the invitation list shows the invitee. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupInvitationTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String HANA = "hana@garlatro.test";
    private static final String GROUP = "g.invite@garlatro.test";
    private static final String IDA = "ida.card@mail.example";
    private static final String HANNA = "hanna.card@mail.example";
    private static final String CARD_GROUP = "c.card@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatGroupInvitationListAction.class, ChatGroupInvitationListState.class);

    @Test
    public void invitedContactIsListed() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("invite");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        // No members are set, so the group starts without Hana.
        NativeApiServices.GroupServer.registerGroup(group);

        TmailDetail hana = new TmailDetail();
        hana.setTmail(HANA);
        hana.setNickname("Hana");
        ChatGroupSettingViewModel settings = new ChatGroupSettingViewModel();
        settings.inviteJoinGroup(OWNER, GROUP, OWNER + ":" + GROUP, Collections.singletonList(hana));

        // the invitation goes out from the settings' own thread: the list is asked again until it shows
        SdkTestSupport.await(() -> screen.dispatch(ChatGroupInvitationListAction.getInviteData(OWNER, GROUP))
                .getValue(ChatGroupInvitationListAction.KEY_INVITE_DATA) != null);
        // Reads the state recorded for ACTIOIN_INVITE_MY_INVITE_DATA by the last successful
        // dispatch instead of dispatching once more.
        List<TNPGroupChatMember> invited = screen.resolved.get(ChatGroupInvitationListAction.ACTIOIN_INVITE_MY_INVITE_DATA)
                .getValue(ChatGroupInvitationListAction.KEY_INVITE_DATA);
        // Exactly one invitee is expected: only Hana was invited.
        assertEquals(1, invited.size());
        assertEquals(HANA, invited.get(0).getMemberTmail());
    }

    @Test
    public void inviteeJoinsWithHisDefaultCard() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), IDA, HANNA);
        CdtpCard card = new CdtpCard();
        card.setTemail(HANNA);
        card.setName("Hana");
        // Marked as the default card, which is the one her answer to the invitation is expected to
        // carry.
        card.setDefault(true);
        card.setContent("BEGIN:VCARD\nN:Hana\nEND:VCARD");
        ContactManager.getInstance().createMyCard(card);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(CARD_GROUP);
        group.setGroupName("card");
        // No chat type or members are set here; Hanna becomes a member only through the
        // invitation.
        group.setCreatorTmail(IDA);
        NativeApiServices.GroupServer.registerGroup(group);
        TNPGroupChatMember hanna = new TNPGroupChatMember();
        hanna.setMemberTmail(HANNA);

        // her device answers the invitation with her default card, which the members' lists then read
        GroupChatManager.getInstance().inviteUsersToGroup(IDA, CARD_GROUP, new ArrayList<>(Collections.singletonList(hanna)));
        // Her joining is awaited, because the join completes as her side's answer to the
        // invitation.
        SdkTestSupport.await(() -> NativeApiServices.GroupServer.isMyJoinedGroup(HANNA, CARD_GROUP));
        // Compares the member vCard read from Ida's local data with the exact card content created
        // above.
        assertEquals(card.getContent(), GroupChatManager.getInstance().getGroupMemberInfoFromLocal(IDA, CARD_GROUP, HANNA).getMemberVCard());
        SdkTestSupport.logOut(IDA, HANNA);
    }
}
