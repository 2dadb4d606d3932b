package com.garlatro.chat.topic.sender;

import android.os.Looper;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.chat.common.chatbase.ChatBaseModel;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new topic sent to several receivers: each gets it, and one without an address is reported. */
@RunWith(RobolectricTestRunner.class)
public class TopicSenderViewStateTest {

    private static final String ME = "tina@mail.example";
    private static final String BOB = "tom@mail.example";
    private static final String CAROL = "tess@mail.example";
    private static final String NOBODY = "nobody.topic@mail.example";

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
    public void topicReachesEveryReceiver() throws InterruptedException {
        IMContextUtils.initApp(RuntimeEnvironment.getApplication());
        for (String temail : new String[]{ME, BOB, CAROL}) {
            NativeApiServices.registerTemail(temail);
            NativeApiServices.login(temail);
            ChatDBManager.initDbManger(temail);
        }
        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(TopicSenderAction.class, TopicSenderViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(TopicSenderAction.sendTopicAction(RuntimeEnvironment.getApplication(), ME,
                    "lunch on friday", Arrays.asList(BOB, CAROL, NOBODY)));
            for (int i = 0; i < 300 && !screen.resolved.containsKey("topic_sender_action"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            LightBundle result = screen.resolved.get("topic_sender_action");
            assertEquals(Collections.singletonList(NOBODY), result.getValue("s_fail_list"));
            CTNMessage topic = result.getValue("s_messages");
            assertEquals(ChatUtils.makeSession(ME, topic.getMsgId()), result.getValue("s_session_id"));
            for (String receiver : new String[]{BOB, CAROL}) {
                List<CTNMessage> received = new ChatBaseModel().getChatMsgList(ChatUtils.makeSession(receiver, ME), null, 15, true);
                assertEquals(1, received.size());
                assertEquals(topic.getMsgId(), received.get(0).getMsgId());
            }
        } finally {
            ActionDispatcher.getInstance().unBind(TopicSenderAction.class, screen);
        }
    }
}
