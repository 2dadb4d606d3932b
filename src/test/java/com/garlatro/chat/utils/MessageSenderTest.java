/*
 * Sends one text from ME to BOB with MessageSender after both are registered and logged in, then
 * reads both sides through chat(). The list sendText returns holds the message at once, while the
 * stored copies appear only later. Both stored copies are awaited before their ids and sender are
 * checked.
 */
package com.garlatro.chat.utils;

import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.message.CTNMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Sending a text in a single chat: it is kept in the sender's chat and arrives in the talker's. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    private static final String ME = "amy@mail.example";
    private static final String BOB = "bob@mail.example";

    /**
     * Asks ChatBaseModel for up to 15 messages of the session ChatUtils.makeSession builds from
     * the two addresses. Argument order picks the side: chat(ME, BOB) is ME's copy and chat(BOB,
     * ME) is BOB's.
     */
    private static List<CTNMessage> chat(String me, String talker) {
        return new ChatBaseModel().getChatMsgList(ChatUtils.makeSession(me, talker), null, 15, true);
    }

    @Test
    public void textReachesTheTalker() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, BOB);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME, BOB);
        List<CTNMessage> sent = sender.sendText("hello bob");
        assertEquals("hello bob", ((CommonBody.TextBody) sent.get(0).getMsgBody()).getText());

        // the text goes out from the SDK's own thread
        SdkTestSupport.await(() -> !chat(ME, BOB).isEmpty() && !chat(BOB, ME).isEmpty());
        List<CTNMessage> mine = chat(ME, BOB);
        assertEquals(1, mine.size());
        // The sender's stored message keeps the id that sendText returned.
        assertEquals(sent.get(0).getMsgId(), mine.get(0).getMsgId());

        List<CTNMessage> bobs = chat(BOB, ME);
        assertEquals(1, bobs.size());
        // BOB's copy names ME as its sender.
        assertEquals(ME, bobs.get(0).getFrom());
    }
}
