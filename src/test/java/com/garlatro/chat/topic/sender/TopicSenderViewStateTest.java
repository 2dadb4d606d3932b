/*
 * Sends a topic through TopicSenderAction via ViewStateRecorder, dispatched under the key
 * topic_sender_action. The answer is read from the bundle keys s_fail_list, s_messages and
 * s_session_id. Each receiver's copy is then read with ChatBaseModel in the session built from
 * that receiver and ME. Finally a reply is sent in the topic's thread with MessageSender and
 * awaited in each receiver's reply list.
 */
package com.garlatro.chat.topic.sender;

import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;
import com.tmail.common.archframework.avs.LightBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A new topic sent to several receivers: each gets it and a reply in its thread, and one without an address is reported. */
@RunWith(RobolectricTestRunner.class)
public class TopicSenderViewStateTest {

    private static final String ME = "tina@mail.example";
    private static final String BOB = "tom@mail.example";
    private static final String CAROL = "tess@mail.example";
    /**
     * NOBODY is never registered, so it is the single address expected in the fail list.
     */
    private static final String NOBODY = "nobody.topic@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TopicSenderAction.class, TopicSenderViewState.class);

    @Test
    public void topicReachesEveryReceiver() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, BOB, CAROL);
        LightBundle result = screen.dispatch(TopicSenderAction.sendTopicAction(RuntimeEnvironment.getApplication(), ME,
                "lunch on friday", Arrays.asList(BOB, CAROL, NOBODY)), "topic_sender_action");
        assertEquals(Collections.singletonList(NOBODY), result.getValue("s_fail_list"));
        CTNMessage topic = result.getValue("s_messages");
        // The topic's session is built by ChatUtils.makeSession from ME and the topic's message
        // id, not from a receiver's address.
        assertEquals(ChatUtils.makeSession(ME, topic.getMsgId()), result.getValue("s_session_id"));
        // the view state sends each copy itself (TopicSender) before it answers
        for (String receiver : new String[]{BOB, CAROL}) {
            // The copies are read right after dispatch without waiting: exactly one message
            // carrying the topic's id must be there.
            List<CTNMessage> received = new ChatBaseModel().getChatMsgList(ChatUtils.makeSession(receiver, ME), null, 15, true);
            assertEquals(1, received.size());
            assertEquals(topic.getMsgId(), received.get(0).getMsgId());
        }
        // a reply in the topic's thread, sent as its screen sends it (ChatReplyPresenter), reaches each receiver
        String thread = result.getValue("s_session_id");
        MessageSender replier = new MessageSender();
        // The reply sender targets the thread's session, and setReplyParentMsgId ties the reply to
        // the topic's id.
        replier.setSendInfo(2, ME, thread);
        replier.setReplyParentMsgId(topic.getMsgId(), thread);
        replier.sendText("at noon");
        for (String receiver : new String[]{BOB, CAROL}) {
            // Replies finish later, so each receiver's reply list under the topic id is polled
            // until it holds one entry.
            SdkTestSupport.await(() -> ChatDBManager.getReplyList(false, false, topic.getMsgId(),
                    ChatUtils.makeSession(receiver, ME), null, 15, true).size() == 1);
        }
    }
}
