package com.garlatro.chat.group;

import android.os.Looper;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The owner invites a contact from the group settings; the invitation list shows the invitee. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupInvitationTest {

    private static final String OWNER = "owner@garlatro.test";
    private static final String HANA = "hana@garlatro.test";
    private static final String GROUP = "g.invite@garlatro.test";

    static class Screen implements Promise {
        final Map<String, LightBundle> resolved = new HashMap<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.put(action, bundle);
        }

        @Override
        public void reject(String action, int code, String message) {
        }
    }

    @Test
    public void invitedContactIsListed() throws InterruptedException {
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("invite");
        group.setChatType(5);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);

        TmailDetail hana = new TmailDetail();
        hana.setTmail(HANA);
        hana.setNickname("Hana");
        ChatGroupSettingViewModel settings = new ChatGroupSettingViewModel();
        settings.inviteJoinGroup(OWNER, GROUP, OWNER + ":" + GROUP, Collections.singletonList(hana));

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(ChatGroupInvitationListAction.class, ChatGroupInvitationListState.class, screen);
        try {
            List<TNPGroupChatMember> invited = null;
            for (int i = 0; i < 300 && (invited == null || invited.isEmpty()); i++) {
                screen.resolved.clear();
                ActionDispatcher.getInstance().dispatch(ChatGroupInvitationListAction.getInviteData(OWNER, GROUP));
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                LightBundle bundle = screen.resolved.get(ChatGroupInvitationListAction.ACTIOIN_INVITE_MY_INVITE_DATA);
                invited = bundle == null ? null : bundle.<List<TNPGroupChatMember>>getValue(ChatGroupInvitationListAction.KEY_INVITE_DATA);
            }
            assertEquals(1, invited.size());
            assertEquals(HANA, invited.get(0).getMemberTmail());
        } finally {
            ActionDispatcher.getInstance().unBind(ChatGroupInvitationListAction.class, screen);
        }
    }
}
