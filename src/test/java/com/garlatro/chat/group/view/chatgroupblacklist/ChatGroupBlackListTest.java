package com.garlatro.chat.group.view.chatgroupblacklist;

import android.os.Looper;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The entry blacklist screen of a group: list, search, and removal by an admin. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupBlackListTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.blacklist@garlatro.test";

    /** Keeps the last bundle each action resolved with, and the rejected actions. */
    static class Screen implements Promise {
        final Map<String, LightBundle> resolved = new HashMap<>();
        final List<String> rejected = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.put(action, bundle);
        }

        @Override
        public void reject(String action, int code, String message) {
            rejected.add(action);
        }
    }

    private static void await(Screen screen, String action) throws InterruptedException {
        for (int i = 0; i < 500 && !screen.resolved.containsKey(action); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void blacklistIsListedSearchedAndShrunk() throws InterruptedException {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("blacklist");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);
        NativeApiServices.GroupServer.setGroupEntryBlackList(ME, GROUP, Arrays.asList("bob@garlatro.test", "carol@other.test"), true);

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(ChatGroupBlackListAction.class, ChatGroupBlackListViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.getAction(ME + ":" + GROUP, ME, GROUP));
            await(screen, ChatGroupBlackListAction.ACTION_GET_BLACKLIST);
            List<String> list = new ArrayList<>(screen.resolved.get(ChatGroupBlackListAction.ACTION_GET_BLACKLIST)
                    .<List<String>>getValue("ChatGroupBlackListActionblack_list"));
            Collections.sort(list);
            assertEquals(Arrays.asList("bob@garlatro.test", "carol@other.test"), list);

            ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.searchOfBlacklist("other"));
            await(screen, ChatGroupBlackListAction.ACTION_SEARCH);
            assertEquals(Collections.singletonList("carol@other.test"),
                    screen.resolved.get(ChatGroupBlackListAction.ACTION_SEARCH).getValue("ChatGroupBlackListActionsearch_result"));

            ActionDispatcher.getInstance().dispatch(ChatGroupBlackListAction.removeFromBlacklist(ME + ":" + GROUP, ME, GROUP,
                    Collections.singletonList("bob@garlatro.test")));
            await(screen, ChatGroupBlackListAction.ACTION_REMOVE_FROM_BLACKLIST);
            assertEquals(Collections.singletonList("carol@other.test"),
                    screen.resolved.get(ChatGroupBlackListAction.ACTION_REMOVE_FROM_BLACKLIST).getValue("ChatGroupBlackListActionblack_list"));
            assertEquals(Collections.emptyList(), screen.rejected);
        } finally {
            ActionDispatcher.getInstance().unBind(ChatGroupBlackListAction.class, screen);
        }
    }
}
