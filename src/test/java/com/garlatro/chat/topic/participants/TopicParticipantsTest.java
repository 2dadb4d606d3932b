/*
 * Checks TopicParticipantsAction through ViewStateRecorder, a rule built from the action and
 * view-state classes whose dispatch returns a LightBundle or null. ANN sends one text to BEN
 * directly through NativeApiServices.ChatServer, and the call must return error code 0 so that
 * session ANN:BEN exists. The participants are then requested for an unknown session and for that
 * one.
 */
package com.garlatro.chat.topic.participants;

import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.LightBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The participants of a topic: its starter first, then the others; an unknown session is refused. */
@RunWith(RobolectricTestRunner.class)
public class TopicParticipantsTest {

    private static final String ANN = "ann@mail.example";
    private static final String BEN = "ben@mail.example";

    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TopicParticipantsAction.class, TopicParticipantsViewState.class);

    @Test
    public void participantsAreListedStarterFirst() throws Exception {
        // Registration and login go straight through NativeApiServices here rather than
        // SdkTestSupport, and only ANN logs in.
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

        // A session nobody used yields null rather than an empty bundle.
        assertNull(screen.dispatch(TopicParticipantsAction.getParticipants(RuntimeEnvironment.getApplication(), "nobody:none")));

        LightBundle result = screen.dispatch(TopicParticipantsAction.getParticipants(RuntimeEnvironment.getApplication(), ANN + ":" + BEN));
        // The count is 2, ANN as sender and BEN as receiver. The starter, ANN, is at index 0, and
        // BEN's row must have show type 2.
        assertEquals(2, result.<Integer>getValue(TopicParticipantsAction.Keys.S_PARTICIPANTS_COUNT).intValue());
        List<ParticipantsBean> rows = result.getValue(TopicParticipantsAction.Keys.S_PARTICIPANTS);
        CdtpContact starter = rows.get(0).getContact();
        assertEquals(ANN, starter.getTemail());
        assertEquals(BEN, rows.get(1).getContact().getTemail());
        assertTrue(rows.get(1).getShowType() == 2);
    }
}
