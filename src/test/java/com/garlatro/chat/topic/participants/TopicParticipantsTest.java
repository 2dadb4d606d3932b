package com.garlatro.chat.topic.participants;

import android.os.Looper;

import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The participants of a topic: its starter first, then the others; an unknown session is refused. */
@RunWith(RobolectricTestRunner.class)
public class TopicParticipantsTest {

    private static final String ANN = "ann@mail.example";
    private static final String BEN = "ben@mail.example";

    static class Screen implements Promise {
        final Map<String, LightBundle> resolved = new HashMap<>();
        final List<String> rejected = new ArrayList<>();

        @Override
        public void resolve(String action, LightBundle bundle) {
            resolved.put(action, bundle);
        }

        @Override
        public void reject(String action, int code, String message) {
            rejected.add(action);
        }
    }

    private static void await(Screen screen) throws InterruptedException {
        for (int i = 0; i < 300 && screen.resolved.isEmpty() && screen.rejected.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void participantsAreListedStarterFirst() throws InterruptedException {
        NativeApiServices.registerTemail(ANN);
        NativeApiServices.registerTemail(BEN);
        NativeApiServices.login(ANN);
        CTNMessage topic = new CTNMessage();
        topic.setFrom(ANN);
        topic.setTo(BEN);
        topic.setMsgId("topic-1");
        topic.setContentType(1);
        topic.setContent("hello");
        assertEquals(0, NativeApiServices.ChatServer.sendMessage(topic).getErrorCode());

        Screen screen = new Screen();
        ActionDispatcher.getInstance().bind(TopicParticipantsAction.class, TopicParticipantsViewState.class, screen);
        try {
            ActionDispatcher.getInstance().dispatch(TopicParticipantsAction.getParticipants(RuntimeEnvironment.getApplication(), "nobody:none"));
            await(screen);
            assertEquals(1, screen.rejected.size());
            screen.rejected.clear();

            ActionDispatcher.getInstance().dispatch(TopicParticipantsAction.getParticipants(RuntimeEnvironment.getApplication(), ANN + ":" + BEN));
            await(screen);
            LightBundle result = screen.resolved.get(TopicParticipantsAction.GET_PARTICIPANTS_ACTION);
            assertEquals(2, result.<Integer>getValue(TopicParticipantsAction.Keys.S_PARTICIPANTS_COUNT).intValue());
            List<ParticipantsBean> rows = result.getValue(TopicParticipantsAction.Keys.S_PARTICIPANTS);
            CdtpContact starter = rows.get(0).getContact();
            assertEquals(ANN, starter.getTemail());
            assertEquals(BEN, rows.get(1).getContact().getTemail());
            assertTrue(rows.get(1).getShowType() == 2);
        } finally {
            ActionDispatcher.getInstance().unBind(TopicParticipantsAction.class, screen);
        }
    }
}
