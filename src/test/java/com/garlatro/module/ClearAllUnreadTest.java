/*
 * Sends ME one text and waits for an unread total of 1, then runs the clear-all-unread route and
 * waits for the total to reach 0. Both accounts are logged out afterwards so that their sessions
 * do not reach other tests.
 */
package com.garlatro.module;

import static com.garlatro.service.SdkTestSupport.await;

import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** /clearAllUnRead: the sessions' read status comes from the server, and the unread text counts no more. */
@RunWith(RobolectricTestRunner.class)
public class ClearAllUnreadTest {

    private static final String ME = "lena.unread@mail.example";
    private static final String FRIEND = "otto.unread@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void unreadCountsClear() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        MessageSender sender = new MessageSender();
        // A MessageSender set up with both addresses sends the text that gives ME's sessions one
        // unread.
        sender.setSendInfo(0, FRIEND, ME);
        sender.sendText("lunch?");
        await(() -> unread() == 1);

        AndroidRouter.open("tmail", "message", "/clearAllUnRead").call();
        await(() -> unread() == 0);
    }

    private static int unread() {
        // Sums the unread counts over the sessions returned for ME.
        return NativeApiServices.ChatServer.getSessionList(ME, 10).stream().mapToInt(s -> s.getUnreadCount()).sum();
    }
}
