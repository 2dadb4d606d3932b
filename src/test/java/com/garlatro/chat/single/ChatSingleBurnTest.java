/*
 * Checks a burn-after-reading text end to end under Robolectric. Both addresses are registered and
 * logged in, and a chat screen is opened for ME. FRIEND then sends a flagged text through
 * MessageSender. The test waits on the list helper for the row, lays the screen out so the row's
 * views exist, and clicks the row. It then follows the captured intent into ChatBurnActivity.
 * tearDown logs both addresses out after each test.
 */
package com.garlatro.chat.single;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.email.t.message.R;
import com.garlatro.chat.common.chatRelate.ChatBurnActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.service.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A burn-after-reading message from the talker: it shows as the burn row, a tap opens it in
 * ChatBurnActivity, and it is gone from the chat and its store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleBurnTest {

    private static final String ME = "ida.burn@mail.example";
    private static final String FRIEND = "max.burn@mail.example";

    @After
    public void tearDown() {
        SdkTestSupport.logOut(ME, FRIEND);
    }

    @Test
    public void burnMessageOpensOnceAndIsGone() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        Activity screen = SdkTestSupport.openChat(ME, FRIEND, 0);

        MessageSender friend = new MessageSender();
        // FRIEND is the sender and ME the receiver, so the text arrives in the open chat as an
        // incoming row. The extra true passed to sendText is the only difference from the plain
        // sends elsewhere in these tests.
        friend.setSendInfo(0, FRIEND, ME);
        friend.sendText("read me once", true);
        final ChatRecyclerView list = screen.findViewById(R.id.chat_list_view);
        // Sending finishes on the SDK's own thread, so the row count is polled with await before
        // any view is touched.
        await(() -> list.getMessageListHelper().getCount() == 1);
        // Layout has to come before the click, because img_gif_left belongs to a row view that
        // exists only after the recycler lays out its children.
        SdkTestSupport.layout(screen);
        screen.findViewById(R.id.img_gif_left).performClick();

        // Robolectric records the started intent instead of launching it, so the burn screen is
        // built by hand from that same intent.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatBurnActivity.class.getName(), opened.getComponent().getClassName());
        Activity burn = Robolectric.buildActivity(ChatBurnActivity.class, opened).setup().get();
        assertNotNull(SdkTestSupport.textView(burn.getWindow().getDecorView(), "read me once"));
        // Opening the text removes it: the list count falls from 1 to 0, and the stored messages
        // from FRIEND to ME come back empty.
        assertEquals(0, list.getMessageListHelper().getCount());
        assertTrue(SdkTestSupport.arrived(FRIEND, ME).isEmpty());
    }
}
