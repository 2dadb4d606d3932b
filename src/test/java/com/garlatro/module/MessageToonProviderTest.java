package com.garlatro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.garlatro.chat.utils.MessageSender;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.service.SdkTestSupport;
import com.solbeto.router.AndroidRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * toon://message/openChat: a single chat (type 101 is a single chat too) asked for without my
 * own address opens the first-contact page for the receiver; with my address, the chat opens with
 * the given text in its input bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageToonProviderTest {

    /** Opens the chat of myTmail with sara through the route, from a new screen; returns that screen. */
    private static Activity openChat(int chatType, String myTmail, String editText) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", app);
        params.put("chatType", chatType);
        params.put("myTmail", myTmail);
        params.put("receiverTmail", "sara@mail.example");
        params.put("editText", editText);
        params.put("editStr", 0);
        AndroidRouter.open("toon", "message", "/openChat", params).call();
        return app;
    }

    @Test
    public void chatWithoutOwnAddressOpensFirstContact() {
        Activity app = openChat(101, "", "");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstContactFragment.class.getName(), page.getStringExtra("single_fragment_class"));
        assertEquals("sara@mail.example", page.getBundleExtra("single_fragment_args").getString("groupTmail"));
    }

    @Test
    public void chatOpensWithTheTextInItsInputBar() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), "rosa@mail.example", "sara@mail.example");
        MessageSender sender = new MessageSender(); // their chat so far
        sender.setSendInfo(0, "rosa@mail.example", "sara@mail.example");
        sender.sendText("hello");
        SdkTestSupport.await(() -> !SdkTestSupport.arrived("rosa@mail.example", "sara@mail.example").isEmpty());
        Activity app = openChat(0, "rosa@mail.example", "see you at noon");
        Activity chat = Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        MessageControlBar bar = chat.findViewById(R.id.chat_control_bar_view);
        SdkTestSupport.await(() -> SdkTestSupport.textView(bar, "see you at noon") != null);
        assertTrue(SdkTestSupport.textView(bar, "see you at noon").isShown());
    }
}
