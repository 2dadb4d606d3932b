package com.garlatro.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garlatro.chat.firstcontact.FirstContactFragment;
import com.solbeto.router.AndroidRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * toon://message/openChat: a single chat (type 101 is a single chat too) asked for without my
 * own address opens the first-contact page for the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageToonProviderTest {

    @Test
    public void chatWithoutOwnAddressOpensFirstContact() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", app);
        params.put("chatType", 101);
        params.put("myTmail", "");
        params.put("receiverTmail", "sara@mail.example");
        params.put("editText", "");
        params.put("editStr", 0);
        AndroidRouter.open("toon", "message", "/openChat", params).call();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstContactFragment.class.getName(), page.getStringExtra("single_fragment_class"));
        assertEquals("sara@mail.example", page.getBundleExtra("single_fragment_args").getString("groupTmail"));
    }
}
