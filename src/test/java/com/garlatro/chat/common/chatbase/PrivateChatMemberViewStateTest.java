package com.garlatro.chat.common.chatbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.Arrays;
import java.util.List;

/**
 * The member list of a reply thread in a group (job "thread member list"): the thread's starter
 * first, then the group members who take part, and nobody else.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatMemberViewStateTest {

    private static final String ME = "me@garlatro.test";
    private static final String GROUP = "c.thread@garlatro.test";

    static class Screen implements Promise {
        LightBundle resolved;

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved = bundle;
        }

        @Override
        public void reject(String action, int code, String message) {
        }
    }

    private static TNPGroupChatMember member(String tmail) {
        TNPGroupChatMember member = new TNPGroupChatMember();
        member.setMemberTmail(tmail);
        return member;
    }

    @Test
    public void theStarterComesFirstThenTheMembersOfTheThread() throws InterruptedException {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("thread");
        group.setChatType(1);
        group.setCreatorTmail(ME);
        group.setMembers(Arrays.asList(member("ann@garlatro.test"), member("bob@garlatro.test"), member("carl@garlatro.test")));
        NativeApiServices.GroupServer.registerGroup(group);

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(PrivateChatMemberAction.class, PrivateChatMemberViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(PrivateChatMemberAction.getChatMemberList(ME, GROUP,
                    "carl@garlatro.test", "ann@garlatro.test,bob@garlatro.test"));
            for (int i = 0; i < 300 && screen.resolved == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            List<String> shown = new ArrayList<>();
            for (TNPGroupChatMember member : screen.resolved.<List<TNPGroupChatMember>>getValue(PrivateChatMemberAction.Keys.S_MEMBER_LIST)) {
                shown.add(member.getMemberTmail());
            }
            assertEquals(Arrays.asList("carl@garlatro.test", "ann@garlatro.test", "bob@garlatro.test"), shown);
        } finally {
            ActionDispatcher.getInstance().unBind(PrivateChatMemberAction.class, screen);
        }
    }
}
