/*
 * Exercises the reply thread of a message end to end with two accounts logged in through
 * SdkTestSupport. The first test sends a parent message with MessageSender and waits until it is
 * stored. It then opens the thread through MessageModel, builds the captured intent into a
 * SingleFragmentActivity and sends a reply from its MessageControlBar. The reply must appear in
 * the thread list, be stored as a reply in ME's session, and arrive in FRIEND's session as a
 * received message. The second test stores replies directly through MessageSender and checks
 * paging from the first reply. tearDown logs both accounts out after each test, so every test
 * starts from a fresh login.
 */
package com.garlatro.chat.common.chatbase;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The reply thread of a message: opened from the message as the chat opens it, a
 * reply typed into its input bar shows in the thread and reaches the other address as a reply of
 * that message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyFragmentTest {

    /**
     * Both addresses are registered and logged in inside the test process, so delivery to FRIEND
     * can be checked in the local database.
     */
    private static final String ME = "vera.reply@mail.example";
    private static final String FRIEND = "ivan.reply@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void replyTypedInTheThreadIsSentAsReplyOfTheMessage() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        MessageSender sender = new MessageSender();
        // The sender is set to send from ME to FRIEND. Its leading argument is 0, the same value
        // passed to openChatReplyFragment below.
        sender.setSendInfo(0, ME, FRIEND);
        // sendText returns a list of sent messages; its first element is used as the thread's
        // parent.
        final CTNMessage parent = sender.sendText("who brings the cake?").get(0);
        // Sending is asynchronous, so the test polls until the parent is in the database before
        // opening its thread.
        await(() -> ChatDBManager.getMessage(parent.getSessionId(), parent.getMsgId()) != null);

        // as the chat's reply action does (ChatBasePresenter.onReplyMessage)
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openChatReplyFragment(chat, ME, FRIEND, 0, parent.getSessionId(), parent.getMsgId(), 3);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // SingleFragmentActivity reads the fragment to host from the "single_fragment_class"
        // extra, so this proves the reply fragment was requested.
        assertEquals(ChatReplyFragment.class.getName(), intent.getStringExtra("single_fragment_class"));
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // the thread starts 300 ms after its screen (ChatReplyFragment.initChatInfo)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        bar.requestEditTextFocus();
        bar.getEditText().setText("I do");
        // Clicking the send view sends whatever text the bar's edit field holds.
        bar.findViewById(R.id.tv_send).performClick();

        final ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        // The thread list counts only replies, so one entry means the new reply and not the
        // parent.
        await(() -> list.getMessageListHelper().getCount() == 1);
        CTNMessage shown = list.getMessageListHelper().getLastData();
        assertEquals("I do", ((CommonBody.TextBody) shown.getMsgBody()).getText());
        // The shown reply carries the parent's id, which links it into the thread.
        assertEquals(parent.getMsgId(), shown.getParentMsgId());

        await(() -> {
            // Replies are looked up by parent id and session with a null anchor. The stored copy
            // may land after the list updates, so this is awaited separately.
            List<CTNMessage> replies = ChatDBManager.getReplyList(false, false, parent.getMsgId(), parent.getSessionId(), null, 15, true);
            return replies != null && replies.size() == 1;
        });
        // Queried again instead of captured in the lambda, because the lambda can only return a
        // boolean.
        CTNMessage stored = ChatDBManager.getReplyList(false, false, parent.getMsgId(), parent.getSessionId(), null, 15, true).get(0);
        assertEquals(shown.getMsgId(), stored.getMsgId());
        assertEquals("I do", ((CommonBody.TextBody) stored.getMsgBody()).getText());

        // makeSession with the addresses swapped gives FRIEND's own session for this pair. The
        // reply is looked up there to prove it was delivered.
        final String friendSession = ChatUtils.makeSession(FRIEND, ME);
        await(() -> {
            List<CTNMessage> replies = ChatDBManager.getReplyList(false, false, parent.getMsgId(), friendSession, null, 15, true);
            return replies != null && replies.size() == 1;
        });
        CTNMessage arrived = ChatDBManager.getReplyList(false, false, parent.getMsgId(), friendSession, null, 15, true).get(0);
        assertEquals(shown.getMsgId(), arrived.getMsgId());
        // In FRIEND's copy isMyMsg is 0: the reply is received, not sent, from that side.
        assertEquals(0, arrived.isMyMsg());
    }

    /** A pull-up in the thread from its first reply (ChatReplyPresenter) gives each later reply once. */
    @Test
    public void pullUpFromTheFirstReplyGivesEachLaterReplyOnce() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME, FRIEND);
        final CTNMessage parent = sender.sendText("lunch?").get(0);
        // Every send after this call is a reply to the parent, so the next three messages form its
        // thread. The first reply is kept as the paging anchor.
        sender.setReplyParentMsgId(parent.getMsgId(), parent.getSessionId());
        CTNMessage first = sender.sendText("at noon").get(0);
        sender.sendText("at one");
        sender.sendText("at two");
        // All three replies must be stored before paging, or the count below could come up short.
        await(() -> ChatDBManager.getReplyList(false, false, parent.getMsgId(), parent.getSessionId(), null, 15, true).size() == 3);

        // With the first reply as anchor and the last flag false, the query must return the 2
        // later replies. That is 3 stored minus the anchor. Any more would mean the anchor or a
        // reply came back twice.
        assertEquals(2, ChatDBManager.getReplyList(false, false, parent.getMsgId(), parent.getSessionId(), first.getMsgId(), 15, false).size());
    }
}
