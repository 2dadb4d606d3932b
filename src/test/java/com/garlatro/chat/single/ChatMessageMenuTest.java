/*
 * Robolectric tests of the long-press menu on a sent text bubble in a single chat.
 * chatWithSentText logs in the accounts, opens the chat and sends a text through the input bar,
 * filling the shared screen and list fields. longPressAndPick works on those fields, so it must
 * run after chatWithSentText. The first test copies and then deletes the same message. The second
 * forwards it from a different sender address to a contact created for that purpose and waits for
 * it to arrive.
 */
package com.garlatro.chat.single;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.contact.chatcontact.ChatContactFragmentTest;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.module.TmailModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a long-pressed bubble in a single chat: Copy puts the text on
 * the clipboard, Delete takes the message out of the chat and its store, and Forward sends it to
 * the contact picked in the picker, which then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    private static final String ME = "rita.menu@mail.example";
    private static final String SENDER = "rita.forward@mail.example";
    private static final String FRIEND = "sam.menu@mail.example";
    private static final String OTHER = "tom.menu@mail.example";

    /**
     * Set by chatWithSentText and read by longPressAndPick and the tests; JUnit makes a new
     * instance for each test, so nothing carries across tests.
     */
    private Activity screen;
    private ChatRecyclerView list;

    @After
    public void tearDown() {
        // Every account that either test may log in is logged out, whichever test ran.
        SdkTestSupport.logOut(ME, SENDER, FRIEND, OTHER);
    }

    /** The chat of me with FRIEND, opened as the app opens it, with a text sent from its input bar. */
    private void chatWithSentText(String me, String text) throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), me, FRIEND, OTHER);
        screen = SdkTestSupport.openChat(me, FRIEND, 0);
        MessageControlBar bar = screen.findViewById(R.id.chat_control_bar_view);
        bar.requestEditTextFocus();
        bar.getEditText().setText(text);
        bar.findViewById(R.id.tv_send).performClick();
        list = screen.findViewById(R.id.chat_list_view);
        // Waits until the list holds exactly one message with a send status of 1, the state the
        // menu actions are tested on.
        await(() -> list.getMessageListHelper().getCount() == 1 && list.getMessageListHelper().getLastData().getSendStatus() == 1);
    }

    /** Long-presses the bubble and picks the menu's item of that label. */
    private void longPressAndPick(String label) {
        // The layout pass first creates the bubble view that the long press needs.
        SdkTestSupport.layout(screen);
        screen.findViewById(R.id.txt_chattext_right).performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<String> labels = new ArrayList<>();
        for (CharSequence item : menu.getItems()) {
            labels.add(item.toString());
        }
        // On failure, the message lists the labels the menu actually offered.
        assertTrue(labels.toString(), labels.contains(label));
        menu.clickOnItem(labels.indexOf(label));
        // Idling the main looper runs the work the chosen item posts before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndDeleteRemovesIt() throws Exception {
        chatWithSentText(ME, "Hello Sam");

        longPressAndPick("Copy");
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("Hello Sam", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        longPressAndPick("Delete");
        assertEquals(0, list.getMessageListHelper().getCount());
        // Delete must also leave nothing stored as arrived between the two addresses.
        assertTrue(SdkTestSupport.arrived(FRIEND, ME).isEmpty());
    }

    @Test
    public void forwardSendsTheMessageToThePickedContact() throws Exception {
        chatWithSentText(SENDER, "Hello Sam");
        // The contact added here makes the other address appear in the forward picker.
        TmailModel.getInstance().createContact(SENDER, OTHER, 1, null, null, false, false);

        longPressAndPick("Forward");
        final Activity picker = Robolectric.buildActivity(SingleFragmentActivity.class, SdkTestSupport.nextStarted(screen)).setup().get();
        final RecyclerView contacts = picker.findViewById(R.id.contact_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads 300 ms after it shows
        // Each poll lays the picker out again, because rows only become children after a layout.
        await(() -> {
            SdkTestSupport.layout(picker);
            return ChatContactFragmentTest.rowOf(contacts, OTHER) != null;
        });
        ChatContactFragmentTest.rowOf(contacts, OTHER).performClick();

        await(() -> !SdkTestSupport.arrived(SENDER, OTHER).isEmpty());
        assertEquals("Hello Sam", ((CommonBody.TextBody) SdkTestSupport.arrived(SENDER, OTHER).get(0).getMsgBody()).getText());
        // The picker closes itself after the pick.
        assertTrue(picker.isFinishing());
    }
}
