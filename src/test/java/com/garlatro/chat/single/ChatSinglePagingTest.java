/*
 * Checks paging of a chat's history. Twenty texts are sent from ME to FRIEND through MessageSender
 * and awaited in the store. The chat is then opened through MessageModel and
 * SingleFragmentActivity. The first page is asserted by count and by position through textAt, and
 * a large upward scroll is then expected to load the rest. tearDown logs both addresses out.
 */
package com.garlatro.chat.single;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.utils.MessageSender;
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

/**
 * Paging of a chat's messages: a chat opens on its latest 15 messages under a "load more" row, and
 * scrolling up to that row loads the older ones above.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSinglePagingTest {

    private static final String ME = "ada.paging@mail.example";
    private static final String FRIEND = "ben.paging@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    /**
     * Reads the text of the item at a position in the list helper. It casts the body to TextBody,
     * so it fits only positions that hold texts, not the load-more row.
     */
    private static String textAt(ChatRecyclerView list, int position) {
        return ((CommonBody.TextBody) list.getMessageListHelper().getDataByPosition(position).getMsgBody()).getText();
    }

    @Test
    public void latestPageFirstThenOlderOnScrollingUp() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME, FRIEND);
        CTNMessage last = null;
        for (int i = 1; i <= 20; i++) {
            // sendText returns a list; its first element is kept so the session id is known after
            // the loop.
            last = sender.sendText("message " + i).get(0);
            // The 2 ms pause keeps the sends apart in time, and the position checks below rely on
            // messages 1 to 20 keeping their sending order.
            Thread.sleep(2);
        }
        final CTNMessage newest = last;
        // The store is asked for up to 30 messages, more than were sent, so the wait ends only
        // once all 20 are stored.
        await(() -> ChatDBManager.getMessages(newest.getSessionId(), null, 30, true).size() == 20);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openChatFragment(host, "", ME, FRIEND, 0);
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        await(() -> list.getMessageListHelper().getCount() > 0);

        // the "load more" row, then messages 6 to 20
        assertEquals(16, list.getMessageListHelper().getCount());
        // Sixteen rows means one load-more row plus 15 messages. Twenty minus fifteen leaves
        // messages 1 to 5 unloaded, so position 1 holds message 6 and position 15 holds message
        // 20. The first row is identified by its content type rather than by text.
        assertEquals(-30001, list.getMessageListHelper().getFirstData().getContentType());
        assertEquals("message 6", textAt(list, 1));
        assertEquals("message 20", textAt(list, 15));

        // the list opened at its end; the user scrolls up to the "load more" row
        assertTrue(list.canScrollVertically(-1));
        // A scroll of -100000 pixels overshoots any real list height, which brings the load-more
        // row into view from the bottom.
        list.scrollBy(0, -100000);

        // After loading, the count is 20 with messages 1 to 20 at positions 0 to 19, so the
        // load-more row is no longer among the items.
        await(() -> list.getMessageListHelper().getCount() == 20);
        assertEquals("message 1", textAt(list, 0));
        assertEquals("message 20", textAt(list, 19));
    }
}
