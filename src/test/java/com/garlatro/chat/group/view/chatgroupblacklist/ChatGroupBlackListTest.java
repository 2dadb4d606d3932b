/*
 * Drives ChatGroupBlackListAction through the ViewStateRecorder rule for one group whose entry
 * blacklist is seeded with two addresses. Each result is read from the view-state value named
 * after the action class. One test runs four steps in order: load, search, remove and add. Each
 * step depends on the blacklist left by the one before.
 */
package com.garlatro.chat.group.view.chatgroupblacklist;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The entry blacklist screen of a group: list, search, and removal by an admin. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupBlackListTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.blacklist@garlatro.test";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class);

    @Test
    public void blacklistIsListedSearchedAndShrunk() throws Exception {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("blacklist");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);
        NativeApiServices.GroupServer.setGroupEntryBlackList(ME, GROUP, Arrays.asList("bob@garlatro.test", "carol@other.test"), true);

        // getAction loads the list into "ChatGroupBlackListActionblack_list"; the list is copied
        // into an ArrayList so it can be sorted.
        List<String> list = new ArrayList<>(screen.dispatch(ChatGroupBlackListAction.getAction(ME + ":" + GROUP, ME, GROUP))
                .<List<String>>getValue("ChatGroupBlackListActionblack_list"));
        Collections.sort(list);
        assertEquals(Arrays.asList("bob@garlatro.test", "carol@other.test"), list);

        // The search for "other" matches only the entry whose domain contains that text, and
        // reports it under the search-result key.
        assertEquals(Collections.singletonList("carol@other.test"),
                screen.dispatch(ChatGroupBlackListAction.searchOfBlacklist("other")).getValue("ChatGroupBlackListActionsearch_result"));

        // Removing one address returns the updated list, which must hold just the remaining entry.
        assertEquals(Collections.singletonList("carol@other.test"), screen.dispatch(ChatGroupBlackListAction.removeFromBlacklist(
                ME + ":" + GROUP, ME, GROUP, Collections.singletonList("bob@garlatro.test"))).getValue("ChatGroupBlackListActionblack_list"));

        // After a new address is added, the list has two entries; sets are compared because the
        // order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("carol@other.test", "dan@garlatro.test")), new HashSet<>(screen.dispatch(ChatGroupBlackListAction.addToBlacklist(
                ME + ":" + GROUP, ME, GROUP, Collections.singletonList("dan@garlatro.test"))).<List<String>>getValue("ChatGroupBlackListActionblack_list")));
    }
}
