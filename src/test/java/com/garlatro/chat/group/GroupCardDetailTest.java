package com.garlatro.chat.group;

import android.os.Looper;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The group card shows the group's name and members; a group not held locally is refused. */
@RunWith(RobolectricTestRunner.class)
public class GroupCardDetailTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String GROUP = "g.card@garlatro.test";

    static class Screen implements Promise {
        final List<LightBundle> resolved = new ArrayList<>();
        final List<Integer> rejected = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.add(bundle);
        }

        @Override
        public void reject(String action, int code, String message) {
            rejected.add(code);
        }
    }

    private static void await(Screen screen) throws InterruptedException {
        for (int i = 0; i < 300 && screen.resolved.isEmpty() && screen.rejected.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void cardShowsNameAndMembers() throws InterruptedException {
        TNPGroupChatMember bob = new TNPGroupChatMember();
        bob.setMemberTmail("bob@garlatro.test");
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("card group");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        group.setMembers(new ArrayList<>(Collections.singletonList(bob)));
        NativeApiServices.GroupServer.registerGroup(group);

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(GroupCardDetailAction.class, GroupCardDetailViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(GroupCardDetailAction.makeInitDataAction(OWNER, "g.none@garlatro.test"));
            await(screen);
            assertEquals(Collections.singletonList(-1), screen.rejected);

            screen.rejected.clear();
            ActionDispatcher.getInstance().dispatch(GroupCardDetailAction.makeInitDataAction(OWNER, GROUP));
            await(screen);
            TNPGroupChat card = screen.resolved.get(0).getValue(GroupCardDetailAction.KEY_GROUP_CHAT_INFO);
            assertEquals("card group", card.getGroupName());
            assertEquals(2, card.getMembers().size());
        } finally {
            ActionDispatcher.getInstance().unBind(GroupCardDetailAction.class, screen);
        }
    }
}
