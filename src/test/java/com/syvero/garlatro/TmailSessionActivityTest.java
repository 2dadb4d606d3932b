/*
 * Logs in with SdkTestSupport, builds TmailSessionActivity as visible, and finds session rows by
 * title through row. Messages come from MessageSender, either towards the logged-in address or
 * from it. Every change to the list is awaited, because sessions arrive asynchronously. tearDown
 * logs all five addresses out after each test. Routes and row taps are checked through the intent
 * recorded on the activity that started them.
 */
package com.syvero.garlatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.router.AndroidRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen after login: a message received while it shows puts its chat in the session
 * list with the unread count, and a tap on the row opens that chat; a long press archives it; the
 * assistant's row opens the helper menu, whose entries go through toon://mainHelp; the unread count
 * route answers what the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSessionActivityTest {

    /**
     * ME is shared by the tests that need no messages of their own beyond one chat; BOB is the
     * other side in every chat.
     */
    private static final String ME = "tara@mail.example";
    private static final String BOB = "tom@mail.example";
    /** The address of the archive test (the SDK stand-in keeps its sessions for the whole class). */
    private static final String ME2 = "tess@mail.example";
    /** The address of the revoke test. */
    private static final String ME3 = "tina@mail.example";
    /** The address of the unread count test. */
    private static final String ME4 = "tilda@mail.example";

    @After
    public void tearDown() {
        // All five addresses are logged out after each test, whichever ones it used.
        SdkTestSupport.logOut(ME, BOB, ME2, ME3, ME4);
    }

    /** The laid-out session row with this title, or null. */
    private static View row(RecyclerView list, String title) {
        // Measuring and laying out on each call makes the rows match the adapter's current data
        // before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only laid-out children are searched, so a row beyond the 1920 height would read as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.session_item_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void receivedChatIsListedAndOpens() throws Exception {
        // Both addresses are logged in so that BOB can send to ME.
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, BOB);
        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.id_content_view);
        String assistant = activity.getString(R.string.chat_session_assistant);
        // The assistant row appears once the list has loaded, so later waits start from a filled
        // list.
        SdkTestSupport.await(() -> row(list, assistant) != null);

        MessageSender sender = new MessageSender();
        // setSendInfo takes 0, then the sender, then the receiver. BOB sends to ME, so the session
        // shows on ME's list with one unread.
        sender.setSendInfo(0, BOB, ME);
        sender.sendText("hello tara");
        SdkTestSupport.await(() -> row(list, BOB) != null);
        View row = row(list, BOB);
        assertEquals("1", ((TextView) row.findViewById(R.id.session_item_unread)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tap starts the chat with the owner under myTmail and the other side under
        // talkerTmail, inside single_fragment_args.
        assertEquals(ME, intent.getBundleExtra("single_fragment_args").getString("myTmail"));
        assertEquals(BOB, intent.getBundleExtra("single_fragment_args").getString("talkerTmail"));
        SingleFragmentActivity chat = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ChatRecyclerView messages = chat.findViewById(R.id.chat_list_view);
        // The chat loads its history after setup, so the count is awaited before the last message
        // is read.
        SdkTestSupport.await(() -> messages.getMessageListHelper().getCount() == 1);
        assertTrue(messages.getMessageListHelper().getLastData().getContent().contains("hello tara"));
    }

    @Test
    public void unreadCountRouteAnswersTheListsCount() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME4, BOB);
        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.id_content_view);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, BOB, ME4);
        sender.sendText("are you there");
        sender.sendText("lunch today");
        // Both messages must be counted on the row before the route is asked, so the route and the
        // list agree on 2.
        SdkTestSupport.await(() -> row(list, BOB) != null
                && "2".equals(((TextView) row(list, BOB).findViewById(R.id.session_item_unread)).getText().toString()));
        // getValue must return a Long equal to 2, hence 2L.
        assertEquals(2L, AndroidRouter.open("tmail://message/getSessionUnReadCount?myTmail=" + ME4).getValue());
    }

    @Test
    public void longPressArchivesChat() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME2, BOB);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, BOB, ME2);
        // The message is sent before the screen opens, so the row comes from the stored sessions.
        sender.sendText("hello tess");
        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.id_content_view);
        SdkTestSupport.await(() -> row(list, BOB) != null);

        row(list, BOB).performLongClick();
        // Item 2 of the long-press menu archives. The row must leave the list, and the stored
        // session must be marked archived.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        SdkTestSupport.await(() -> row(list, BOB) == null);
        assertTrue(NativeApiServices.ChatServer.getSession(0, ChatUtils.makeSession(ME2, BOB)).isArchived());
    }

    @Test
    public void revokedLastMessageShowsTheRevokeLine() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME3, BOB);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME3, BOB);
        // sendText returns a list of messages; the first is kept so it can be revoked.
        CTNMessage sent = sender.sendText("hello tom").get(0);
        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.id_content_view);
        SdkTestSupport.await(() -> row(list, BOB) != null);

        // Revoking the last message changes the row's preview to the revoke line instead of
        // removing the row.
        sender.sendRevokeMessage(sent);
        SdkTestSupport.await(() -> "You revoked a message".equals(
                ((TextView) row(list, BOB).findViewById(R.id.session_item_content)).getText().toString()));
    }

    @Test
    public void routeAddsStoredSessionToTheList() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.id_content_view);
        SdkTestSupport.await(() -> row(list, activity.getString(R.string.chat_session_assistant)) != null);

        // another module keeps its session in the store, then names it to the list
        CTNSession news = new CTNSession();
        news.setSessionId(ChatUtils.makeSession(ME, "news@mail.example"));
        news.setMyTmail(ME);
        news.setTalkerTmail("news@mail.example");
        news.setTitle("Company news");
        // The session is stored first. The route passes only its id, so the list has to take the
        // title from the store.
        ChatDBManager.addSession(news);
        AndroidRouter.open("tmail://message/addOrUpdateCustomSession?sessionId=" + news.getSessionId()).call();
        SdkTestSupport.await(() -> row(list, "Company news") != null);
    }

    @Test
    public void assistantMenuCreatesGroup() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.id_content_view);
        String assistant = activity.getString(R.string.chat_session_assistant);
        SdkTestSupport.await(() -> row(list, assistant) != null);

        // The assistant row opens a dialog, not a chat. Its menu is measured and laid out like the
        // list so that its entries exist.
        row(list, assistant).performClick();
        Dialog helper = ShadowDialog.getLatestDialog();
        RecyclerView menu = helper.findViewById(R.id.chat_bottom_dialog_recycler);
        String createGroup = activity.getString(R.string.chat_session_helper_create_group_title);
        View entry = null;
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        // Entries are matched on all their texts, since the title sits among other text views; the
        // loop stops at the first match.
        for (int i = 0; i < menu.getChildCount() && entry == null; i++) {
            if (textOf(menu.getChildAt(i)).contains(createGroup)) {
                entry = menu.getChildAt(i);
            }
        }
        entry.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The entry starts a SingleFragmentActivity that names the group-creation fragment by its
        // class name.
        assertEquals("com.garlatro.discuss.CreateDGroupFragment", intent.getStringExtra("single_fragment_class"));
    }

    @Test
    public void reopenedMainScreenSelectsTheFirstTab() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        // The first screen is destroyed before a second is built, so the check covers a fresh
        // screen opened after another has gone.
        Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().destroy();
        TmailSessionActivity again = Robolectric.buildActivity(TmailSessionActivity.class).setup().visible().get();
        assertTrue(((ViewGroup) again.findViewById(R.id.tabLayout)).getChildAt(0).isSelected());
    }

    @Test
    public void openSessionShowsTheInboxOfTheAddress() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("activity", caller);
        // The route binds its parameters by name: the caller under activity, plus sessionType and
        // tmail. The intent it starts is recorded on the caller.
        params.put("sessionType", 1);
        params.put("tmail", ME);
        com.solbeto.router.AndroidRouter.open("toon", "chat", "/openSession", params).call();

        TmailSessionActivity activity = Robolectric.buildActivity(TmailSessionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        TextView title = activity.findViewById(R.id.tmail_function_title);
        // The title is filled asynchronously and must end up showing the address.
        SdkTestSupport.await(() -> ME.equals(title.getText().toString()));
    }

    /** All texts of a view and its children. */
    private static String textOf(View view) {
        // A text view gives its own text, and a group joins its children's texts, each followed by
        // a newline. Any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(textOf(group.getChildAt(i))).append('\n');
            }
        }
        return text.toString();
    }
}
