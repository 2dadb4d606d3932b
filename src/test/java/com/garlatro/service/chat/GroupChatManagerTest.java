/*
 * Creates a group from one account with a second account of the same device as its invited member,
 * then checks that both end up as members. Each account first gets a name-only card. The test
 * waits until the creator's local member list holds two entries, then reads the invitee's list and
 * compares its addresses as a set against both accounts. tearDown logs both accounts out after
 * each test.
 */
package com.garlatro.service.chat;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.message.TmailDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GroupChatManagerTest {

    private static final String DAN = "dan.group@mail.example";
    private static final String ERIN = "erin.group@mail.example";

    /**
     * Gives an address a card with only its name; done for both accounts before the group is
     * created.
     */
    private static void card(String temail, String name) {
        CdtpCard card = new CdtpCard();
        card.setTemail(temail);
        card.setName(name);
        ContactManager.getInstance().createMyCard(card);
    }

    @After
    public void tearDown() {
        SdkTestSupport.logOut(DAN, ERIN);
    }

    /** A group created with another account of this device has both as members once it accepts. */
    @Test
    public void groupCreatedWithAnotherAccountHasBothAsMembers() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), DAN, ERIN);
        card(DAN, "Dan");
        card(ERIN, "Erin");
        // The invitee is passed as a detail holding its address and nickname.
        TmailDetail erin = new TmailDetail();
        erin.setTmail(ERIN);
        erin.setNickname("Erin");

        final String group = GroupChatManager.getInstance().createDGroupWithMember(DAN, "Team", Collections.singletonList(erin));

        assertNotNull(group);
        // Waits on the creator's list, but the set compared below comes from the invitee's list,
        // read once without waiting.
        await(() -> GroupChatManager.getInstance().getGroupMembersFromLocal(DAN, group).size() == 2);
        // A set, so the comparison ignores member order and any repeated entry.
        Set<String> members = new HashSet<>();
        List<TNPGroupChatMember> list = GroupChatManager.getInstance().getGroupMembersFromLocal(ERIN, group);
        for (TNPGroupChatMember member : list) {
            members.add(member.getMemberTmail());
        }
        assertEquals(new HashSet<>(Arrays.asList(DAN, ERIN)), members);
    }
}
