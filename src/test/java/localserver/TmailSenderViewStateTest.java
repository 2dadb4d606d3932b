/*
 * Robolectric tests that send mail through the sender action instead of the screen. send fills a
 * LightBundle with the action's arguments and dispatches TmailSenderAction.sendTmailAction through
 * the ViewStateRecorder rule, which returns the bundle recorded for send_tmail_action. A null
 * result, with the recorder's code or message read afterwards, is how the tests see a refused
 * send. The cases cover delivery to a registered receiver and waiting for an unfinished upload.
 * They also cover mailing an address with no key as plain email, refusing a group the sender has
 * not joined, and refusing a missing sender or receiver.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlatro.email.sender.TmailSenderAction;
import com.garlatro.email.sender.TmailSenderViewState;
import com.garlatro.email.sender.TmailBuilder;
import com.garlatro.chat.utils.ChatUtils;
import com.email.t.message.R;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.ViewStateRecorder;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.body.TopicBody;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.services.NativeApiServices;
import com.tmail.common.archframework.avs.LightBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Compose a mail-style message and send it. */
@RunWith(RobolectricTestRunner.class)
public class TmailSenderViewStateTest {

    @Rule
    public final ServerRule server = new ServerRule(); // a mail's eml file is uploaded before it goes out

    /**
     * Records the states TmailSenderViewState reports for TmailSenderAction; the tests read the
     * returned bundle and the recorder's code and message fields.
     */
    @Rule
    public final ViewStateRecorder screen = new ViewStateRecorder(TmailSenderAction.class, TmailSenderViewState.class);

    private LightBundle send(String me, List<String> to, List<TopicBody.TopicContentBody> bodies) throws Exception {
        // 6: write a new email to the talker
        return send(me, to, bodies, 6);
    }

    /**
     * Fills every key the action is given: a fixed subject, no cc, markdown off, a_hash_code fixed
     * at 7, a_receiver_visible false, and the written mode passed in.
     */
    private LightBundle send(String me, List<String> to, List<TopicBody.TopicContentBody> bodies, int mode) throws Exception {
        LightBundle arg = new LightBundle();
        arg.putValue("a_context", RuntimeEnvironment.getApplication());
        arg.putValue("a_tmail", me);
        arg.putValue("a_subject", "Trip plans");
        arg.putValue("a_is_markdown", false);
        // Receivers go in as a fresh ArrayList, so the action never gets an immutable list from
        // Collections.singletonList.
        arg.putValue("a_receiver_list", new ArrayList<>(to));
        arg.putValue("a_ccs", new ArrayList<String>());
        arg.putValue("a_content_bodies", bodies);
        arg.putValue("a_hash_code", 7);
        arg.putValue("a_written_mode", mode);
        arg.putValue("a_receiver_visible", false);
        // Returns the bundle recorded for send_tmail_action, or null when the action answered with
        // an error.
        return screen.dispatch(TmailSenderAction.sendTmailAction(arg), "send_tmail_action");
    }

    @Test
    public void composedMailReachesTheReceiver() throws Exception {
        String me = "erin.mail@mail.example";
        String friend = "frank.mail@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me, friend);

        LightBundle result = send(me, Collections.singletonList(friend),
                new ArrayList<>(Collections.singletonList(new TmailBuilder().buildChatText("Meet at the station at nine."))));
        // The sender's session is built as me, friend; the receiver's list below is read with the
        // two arguments swapped.
        assertEquals(Collections.singletonList(ChatUtils.makeSession(me, friend)), result.getValue("s_send_sessions"));
        assertTrue(((List<?>) result.getValue("s_fail_list")).isEmpty());
        // the SDK sends from its own thread
        SdkTestSupport.await(() -> !NativeApiServices.ChatServer.getMessageList(
                ChatUtils.makeSession(friend, me), null, 20, false, false).isEmpty());
        List<CTNMessage> received = NativeApiServices.ChatServer.getMessageList(
                ChatUtils.makeSession(friend, me), null, 20, false, false);
        // The last message in the receiver's session is the one just sent, and it must come from
        // me.
        assertEquals(me, received.get(received.size() - 1).getFrom());
        assertTrue(received.get(received.size() - 1).getContent().contains("Meet at the station at nine."));
        // the mail's eml file went up to the file server, where the receiver's device fetches it
        assertTrue(received.get(received.size() - 1).getContent().contains("127.0.0.1:" + LocalServer.DEFAULT_PORT));
    }

    @Test
    public void sendWaitsForUploadsAndMailsAddressesWithoutKey() throws Exception {
        String me = "gina.mail@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        // The content body wraps a file that has a local path but no URL yet.
        CommonBody.FileBody file = new CommonBody.FileBody();
        file.setLocalPath("/tmp/report.pdf");
        TopicBody.TopicContentBody uploading = new TopicBody.TopicContentBody();
        uploading.setBodyType(14);
        uploading.setBody(file);

        String outside = "henry@outside.example";
        // With no URL on the file, send answers null and the recorder holds code -1.
        assertNull(send(me, Collections.singletonList(outside), new ArrayList<>(Arrays.asList(uploading))));
        assertEquals(Integer.valueOf(-1), screen.code);

        // uploaded: an address the server has no key for gets it as plain email
        file.setUrl("http://127.0.0.1/files/1");
        // Same body and receiver once the file has a URL; s_talker_temail must then name the
        // outside address.
        LightBundle result = send(me, Collections.singletonList(outside), new ArrayList<>(Arrays.asList(uploading)));
        assertEquals(Boolean.TRUE, result.getValue("s_is_email"));
        assertEquals(outside, result.getValue("s_talker_temail"));
    }

    @Test
    public void letterToAGroupIHaveNotJoinedIsNotSent() throws Exception {
        String me = "lena.mail@mail.example";
        String owner = "omar.mail@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me);
        // The owner is registered on the server but never logged in, and me never joins the group.
        NativeApiServices.registerTemail(owner);
        TNPGroupChat group = new TNPGroupChat();
        group.setGroupTmail("d.choir@mail.example");
        group.setGroupName("choir");
        group.setCreatorTmail(owner);
        // Registering the group makes its address a known group whose members do not include me.
        NativeApiServices.GroupServer.registerGroup(group);

        LightBundle result = send(me, Collections.singletonList("d.choir@mail.example"),
                new ArrayList<>(Collections.singletonList(new TmailBuilder().buildChatText("Rehearsal moved"))));
        // The group address lands in s_fail_list and no session is opened for it.
        assertEquals(Collections.singletonList("d.choir@mail.example"), result.getValue("s_fail_list"));
        assertTrue(((List<?>) result.getValue("s_send_sessions")).isEmpty());
    }

    @Test
    public void sendAnswersWithoutASenderOrAReceiver() throws Exception {
        List<TopicBody.TopicContentBody> text = new ArrayList<>(Collections.singletonList(new TmailBuilder().buildChatText("Hi")));
        // An empty sender is refused, and the recorder's message is the no-sender string.
        assertNull(send("", Collections.singletonList("ivy.mail@mail.example"), text));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_tmail_no_sender), screen.message);

        // 5: a message to some members inside a group, which needs the group as its receiver
        assertNull(send("jack.mail@mail.example", new ArrayList<String>(), text, 5));
        // An empty receiver list in mode 5 is refused with the no-receiver string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_tmail_no_receiver), screen.message);
    }
}
