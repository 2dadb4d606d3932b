/*
 * Sends one text between two accounts logged in on the same device and checks both ends of it. The
 * sender's side is watched through a send listener that records a result code per message id, then
 * read back from the chat database; the recipient's side is read from BOB's session list and
 * messages. Both sides are reached through polling with await, since the ack and the copy arrive
 * asynchronously. tearDown logs both accounts out after each test, so later tests start with
 * neither logged in.
 */
package com.garlatro.service.chat;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.garlatro.chat.interfaces.OnMsgSendListener;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.module.utils.MsgSendModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    private static final String ALICE = "alice.chat@mail.example";
    private static final String BOB = "bob.chat@mail.example";

    @After
    public void tearDown() {
        // Runs after every test, a failed one too, so neither account stays logged in for later
        // tests.
        SdkTestSupport.logOut(ALICE, BOB);
    }

    /**
     * Returns BOB's session with ALICE, or null until that session exists; the test polls it as
     * its readiness condition and then reads it again.
     */
    private static CTNSession aliceAtBob() {
        for (CTNSession session : NativeApiServices.ChatServer.getSessionList(BOB, -1)) {
            if (ALICE.equals(session.getTalkerTmail())) {
                return session;
            }
        }
        return null;
    }

    /** Two accounts of this device: a text from one is acked as sent and reaches the other unread. */
    @Test
    public void textIsAckedForTheSenderAndArrivesUnreadAtTheRecipient() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ALICE, BOB);
        // A concurrent map, because the listener may write it from another thread while the test
        // thread reads it inside await.
        final Map<String, Integer> acks = new ConcurrentHashMap<>();
        OnMsgSendListener listener = (sessionId, msgId, seqId, code) -> acks.put(msgId, code);
        MsgSendModel.getInstance().registerMessageSendListener(listener);

        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ALICE, BOB);
        List<CTNMessage> sent = sender.sendText("hello bob");
        final CTNMessage message = sent.get(0);
        await(() -> acks.containsKey(message.getMsgId()));
        MsgSendModel.getInstance().unRegisterMessageSendListener(listener);

        // The ack recorded for this message id must carry code 0.
        assertEquals(0, (int) acks.get(message.getMsgId()));
        CTNMessage stored = ChatDBManager.getMessage(message.getSessionId(), message.getMsgId());
        // The sender's stored copy must have send status 1 and keep the text it was sent with.
        assertEquals(1, stored.getSendStatus());
        assertEquals("hello bob", ((CommonBody.TextBody) stored.getMsgBody()).getText());

        // the copy reaches Bob from the SDK's own thread, maybe after the ack
        await(() -> aliceAtBob() != null);
        CTNSession session = aliceAtBob();
        // Exactly one unread message on BOB's side, so the text was counted once.
        assertEquals(1, session.getUnreadCount());
        List<CTNMessage> chat = ChatDBManager.getMessages(session.getSessionId(), null, 15, true);
        // Takes the last of up to 15 fetched messages as the one that just arrived and checks it
        // has the sender's message id.
        CTNMessage arrived = chat.get(chat.size() - 1);
        assertEquals(message.getMsgId(), arrived.getMsgId());
        // isMyMsg gives an int; 0 is expected for the copy on the receiving side.
        assertEquals(0, arrived.isMyMsg());
        assertEquals("hello bob", ((CommonBody.TextBody) arrived.getMsgBody()).getText());
        assertTrue(NativeApiServices.linkIsLoggedIn(BOB));
    }
}
