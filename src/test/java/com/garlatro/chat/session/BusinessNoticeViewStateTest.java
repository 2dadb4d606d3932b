/*
 * Uses the ViewStateRecorder rule to dispatch BusinessNoticeAction actions and read what
 * BusinessNoticeViewState receives. Two addresses log in and a text is sent between them. The
 * session list must then show the assistant session first and the new chat with one unread
 * message. The delete action must report the session id and remove the session from the chat
 * service.
 */
package com.garlatro.chat.session;

import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The session list: loading the chats of the own temails (with the assistant) and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class BusinessNoticeViewStateTest {

    private static final String ME = "nora@mail.example";
    private static final String BOB = "ned@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(BusinessNoticeAction.class, BusinessNoticeViewState.class);

    private List<CTNSession> sessions() throws Exception {
        // Each call dispatches a fresh load, so the list reflects the store at that moment; the
        // sessions come back under "s_update_session".
        return screen.dispatch(BusinessNoticeAction.loadSessionAction(true), "load_session_action").getValue("s_update_session");
    }

    private CTNSession session(String sessionId) throws Exception {
        for (CTNSession session : sessions()) {
            if (sessionId.equals(session.getSessionId())) {
                return session;
            }
        }
        // Returns null when no session has that id, which is the condition the await in the test
        // polls on.
        return null;
    }

    @Test
    public void sessionsAreListedAndDeleted() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, BOB);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, BOB, ME);
        sender.sendText("hi amy");
        String sessionId = ChatUtils.makeSession(ME, BOB);

        // the text goes out from the SDK's own thread
        SdkTestSupport.await(() -> session(sessionId) != null);
        assertEquals(AssistantUtils.getAssistantSessionId(), sessions().get(0).getSessionId());
        assertEquals(1, session(sessionId).getUnreadCount());

        assertEquals(sessionId, screen.dispatch(BusinessNoticeAction.deleteItem(sessionId), "business_notice_delete_item_action")
                .getString("a_session_id", ""));
        assertNull(NativeApiServices.ChatServer.getSession(0, sessionId));
    }
}
