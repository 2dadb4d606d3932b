/*
 * Sends three texts from ME to FRIEND, opens TmailSearchFragment for that session with the key
 * coffee, taps the only hit, and checks the chat that opens. Each screen records an intent on its
 * Robolectric shadow, and the test rebuilds the next screen as a SingleFragmentActivity from that
 * intent. The chat opened at the hit must hold exactly the three messages in send order, so the
 * messages before and after the hit each appear once.
 */
package com.garlatro.search.localsearch;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.customviews.ChatRecyclerView;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.body.CommonBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search in one chat: a tap on a hit opens the chat at that message, with
 * the messages around it, each once and in order.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailSearchFragmentTest {

    private static final String ME = "iris.hit@mail.example";
    private static final String FRIEND = "jon.hit@mail.example";

    @Test
    public void aHitOpensTheChatAtItsMessage() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME, FRIEND);
        MessageSender sender = new MessageSender();
        sender.setSendInfo(0, ME, FRIEND);
        for (String text : new String[]{"tea first", "coffee now", "tea again"}) {
            sender.sendText(text);
            // The 2 ms pause keeps any two of the three sends from falling in the same
            // millisecond.
            Thread.sleep(2);
        }
        // arrived reads FRIEND's stored chat with ME, so this waits until all three have reached
        // the receiver.
        await(() -> SdkTestSupport.arrived(ME, FRIEND).size() == 3);

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("a_search_type", 1001);
        args.putString("a_session_search_key", "coffee");
        args.putString("a_my_temail", ME);
        args.putString("a_talker_temail", FRIEND);
        args.putString("a_session_id", ChatUtils.makeSession(ME, FRIEND));
        MessageModel.getInstance().openSingleFragment(start, args, TmailSearchFragment.class);
        Activity search = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        RecyclerView hits = search.findViewById(R.id.rv_tmail_search_result);
        await(() -> hits.getAdapter().getItemCount() == 1);
        // Laying out the window makes the RecyclerView bind its row; without it, getChildAt(0) has
        // nothing to return.
        layout(search);
        hits.getChildAt(0).findViewById(R.id.rl_tmail_search_result_item_info).performClick();

        // nextStarted awaits the intent, because the search screen starts the chat from another
        // thread.
        Activity chat = Robolectric.buildActivity(SingleFragmentActivity.class, SdkTestSupport.nextStarted(search)).setup().get();
        ChatRecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> list.getMessageListHelper().getCount() > 0);
        // A count of exactly three shows that each message is loaded once, even though the chat
        // opens around the hit.
        assertEquals(3, list.getMessageListHelper().getCount());
        for (int i = 0; i < 3; i++) {
            String text = ((CommonBody.TextBody) list.getMessageListHelper().getDataByPosition(i).getMsgBody()).getText();
            assertEquals(new String[]{"tea first", "coffee now", "tea again"}[i], text);
        }
    }
}
