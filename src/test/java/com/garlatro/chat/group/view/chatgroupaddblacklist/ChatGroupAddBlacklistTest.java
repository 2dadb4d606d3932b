package com.garlatro.chat.group.view.chatgroupaddblacklist;

import android.content.Context;
import android.os.Looper;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An admin puts an address on the group's entry blacklist; a wrong address is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAddBlacklistTest {

    private static final String ME = "owner@garlatro.test";
    private static final String GROUP = "c.addblack@garlatro.test";
    private static final String ERIN = "erin@mail.example";

    static class Screen implements Promise {
        final Map<String, LightBundle> resolved = new HashMap<>();
        final Map<String, Integer> rejected = new HashMap<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.put(action, bundle);
        }

        @Override
        public void reject(String action, int code, String message) {
            rejected.put(action, code);
        }
    }

    private static void await(Screen screen) throws InterruptedException {
        String action = ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST;
        for (int i = 0; i < 500 && !screen.resolved.containsKey(action) && !screen.rejected.containsKey(action); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void knownAddressIsAddedAndOwnAddressRefused() throws InterruptedException {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("add blacklist");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        NativeApiServices.GroupServer.registerGroup(group);
        assertEquals(0, NativeApiServices.registerTemail(ERIN).getErrorCode());
        Context context = RuntimeEnvironment.getApplication();

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(ChatGroupAddBlacklistAction.class, ChatGroupAddBlacklistViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(ChatGroupAddBlacklistAction.addBlacklist(context, ME + ":" + GROUP, ME, GROUP,
                    Collections.singletonList(ME)));
            await(screen);
            assertEquals(Integer.valueOf(-1), screen.rejected.remove(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST));
            assertFalse(NativeApiServices.GroupServer.getContactsInEntryBlacklist(ME, GROUP).contains(ME));

            ActionDispatcher.getInstance().dispatch(ChatGroupAddBlacklistAction.addBlacklist(context, ME + ":" + GROUP, ME, GROUP,
                    Collections.singletonList(ERIN)));
            await(screen);
            assertTrue(screen.resolved.containsKey(ChatGroupAddBlacklistAction.ACTION_ADD_BLACKLIST));
            assertTrue(NativeApiServices.GroupServer.getContactsInEntryBlacklist(ME, GROUP).contains(ERIN));
        } finally {
            ActionDispatcher.getInstance().unBind(ChatGroupAddBlacklistAction.class, screen);
        }
    }
}
