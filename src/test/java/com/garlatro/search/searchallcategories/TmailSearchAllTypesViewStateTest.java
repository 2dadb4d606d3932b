/*
 * Fills the store with five contacts (four named Quentin), a group whose name has Quentin, and one
 * sent message mentioning Quentin. It then dispatches one search for quentin through the
 * ViewStateRecorder rule. The resulting bundle holds two views of the hits: a map from kind code
 * to every hit of that kind, and a flat list for display. In the flat list each kind starts with
 * an item flagged first, and the four contacts are cut to three. The expected order of kinds is
 * 0x10, 0x04, 0x01.
 */
package com.garlatro.search.searchallcategories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.entitys.CdtpAllTypeSearchSubItem;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.TNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.LightBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search of all kinds: contacts, groups and chats with the key,
 * each kind led by its first hit and cut to three with "more" on the first.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSearchAllTypesViewStateTest {

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TmailSearchAllTypesAction.class, TmailSearchAllTypesViewState.class);

    @Test
    public void contactsAndGroupsWithTheKeyComeByKind() throws Exception {
        String me = "dora.all@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        for (String name : new String[]{"Quentin One", "Quentin Two", "Quentin Three", "Quentin Four", "Walter"}) {
            CdtpContact contact = new CdtpContact();
            contact.setMyTemail(me);
            contact.setTemail(name.toLowerCase().replace(' ', '.') + "@mail.example");
            contact.setName(name);
            NativeApiServices.ContactServer.jCreateContact(contact, false);
        }
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail("g.quentin.fans@mail.example");
        group.setGroupName("Quentin fans");
        group.setCreatorTmail(me);
        group.setChatType(5);
        group.setMembers(new ArrayList<TNPGroupChatMember>());
        NativeApiServices.GroupServer.registerGroup(group);
        String friend = "walter.all@mail.example";
        NativeApiServices.registerTemail(friend);
        CommonBody.TextBody text = new CommonBody.TextBody();
        text.setText("Did Quentin call?");
        NativeApiServices.ChatServer.sendMessage(new TNMessage.Builder(0, me, friend, "").content(text).build());

        LightBundle result = screen.dispatch(TmailSearchAllTypesAction.excuteSearchAction("quentin"));
        Map<Integer, List<CdtpAllTypeSearchSubItem>> byKind = result.getValue(TmailSearchAllTypesAction.Keys.KEY_SEARCH_RESULT_MAP);
        // The four entries in 0x10 match the four Quentin contacts; Walter does not match.
        assertEquals(4, byKind.get(0x10).size());
        assertEquals(1, byKind.get(0x04).size());
        assertEquals(1, byKind.get(0x01).size());
        // A record count of 1 is the one message in that chat that has the key.
        assertEquals(1, byKind.get(0x01).get(0).getRecordCnt());
        List<CdtpAllTypeSearchSubItem> shown = result.getValue(TmailSearchAllTypesAction.Keys.KEY_SEARCH_RESULT);
        // contacts first, cut to three, then the group, then the chat with the key
        assertEquals(5, shown.size());
        assertEquals(0x10, shown.get(0).getType());
        assertTrue(shown.get(0).isFirst());
        assertTrue(shown.get(0).isMore());
        assertEquals(0x04, shown.get(3).getType());
        assertEquals("g.quentin.fans@mail.example", shown.get(3).getObjData().getGroupTemail());
        assertEquals(0x01, shown.get(4).getType());
        assertEquals(friend, shown.get(4).getObjData().getTalkerTemail());
    }
}
