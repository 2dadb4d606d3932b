package com.garlatro.chat.group.applylist;

import android.os.Looper;

import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's list of applications to join a group, and approving one. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupApplyListTest {

    private static final String OWNER = "owner@mail.example";
    private static final String CAROL = "carol@mail.example";
    private static final String GROUP = "c.applies@mail.example";

    static class Screen implements Promise {
        final List<LightBundle> resolved = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.add(bundle);
        }

        @Override
        public void reject(String action, int code, String message) {
            resolved.add(null);
        }
    }

    private static LightBundle await(Screen screen) throws InterruptedException {
        for (int i = 0; i < 300 && screen.resolved.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return screen.resolved.remove(0);
    }

    @Test
    public void applicationIsListedAndApproved() throws InterruptedException {
        for (String temail : new String[]{OWNER, CAROL}) {
            NativeApiServices.registerTemail(temail);
            NativeApiServices.login(temail);
        }
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail(GROUP);
        group.setGroupName("applies");
        group.setChatType(1);
        group.setCreatorTmail(OWNER);
        NativeApiServices.GroupServer.registerGroup(group);
        NativeApiServices.GroupServer.applyToJoinGroup(CAROL, GROUP, "", "", "", "let me in", 0, "", 0);

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(ChatGroupApplyListAction.class, ChatGroupApplyListViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(ChatGroupApplyListAction.getApplyMemberList(OWNER, GROUP));
            List<TNPGroupChatMember> applying = await(screen).getValue("S_MEMBER_LIST");
            assertEquals(1, applying.size());
            assertEquals(CAROL, applying.get(0).getMemberTmail());

            ActionDispatcher.getInstance().dispatch(ChatGroupApplyListAction.auditApplyJoinGroup(OWNER, GROUP, applying.get(0), true));
            CdtpError error = await(screen).getValue("S_ERROR");
            assertEquals(CdtpError.ErrorCode.ERROR_NO_ERROR, error.getErrorCode());
            assertTrue(NativeApiServices.GroupServer.isMyJoinedGroup(CAROL, GROUP));
        } finally {
            ActionDispatcher.getInstance().unBind(ChatGroupApplyListAction.class, screen);
        }
    }
}
