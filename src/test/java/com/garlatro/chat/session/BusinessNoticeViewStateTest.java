package com.garlatro.chat.session;

import android.os.Looper;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The session list: loading the chats of the own temails (with the assistant) and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BusinessNoticeViewStateTest {

    private static final String ME = "nora@mail.example";
    private static final String BOB = "ned@mail.example";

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

    private static LightBundle await(Screen screen, String action) throws InterruptedException {
        for (int i = 0; i < 300 && !screen.resolved.containsKey(action); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return screen.resolved.remove(action);
    }

    @Test
    public void sessionsAreListedAndDeleted() throws InterruptedException {
        IMContextUtils.initApp(RuntimeEnvironment.getApplication());
        for (String temail : new String[]{ME, BOB}) {
            NativeApiServices.registerTemail(temail);
            NativeApiServices.login(temail);
            ChatDBManager.initDbManger(temail);
        }
        new TmailInitManager().loginSuccess(ME);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, BOB, ME);
        sender.sendText("hi amy");
        String sessionId = ChatUtils.makeSession(ME, BOB);

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(BusinessNoticeAction.class, BusinessNoticeViewState.class, screen);
        try {
            CTNSession chat = null;
            List<CTNSession> sessions = new ArrayList<>();
            for (int i = 0; i < 50 && chat == null; i++) {
                ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.loadSessionAction(true));
                sessions = await(screen, "load_session_action").getValue("s_update_session");
                for (CTNSession session : sessions) {
                    if (sessionId.equals(session.getSessionId())) {
                        chat = session;
                    }
                }
            }
            assertEquals(AssistantUtils.getAssistantSessionId(), sessions.get(0).getSessionId());
            assertEquals(1, chat.getUnreadCount());

            ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.deleteItem(sessionId));
            assertEquals(sessionId, await(screen, "business_notice_delete_item_action").getString("a_session_id", ""));
            assertNull(NativeApiServices.ChatServer.getSession(0, sessionId));
        } finally {
            ActionDispatcher.getInstance().unBind(BusinessNoticeAction.class, screen);
        }
    }
}
