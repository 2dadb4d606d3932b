/*
 * Logs a user in, opens the invite screen through AssistantUtils.invitingCustomer, fills in a name
 * and the local part of an address, and taps invite. It then waits for an SMS intent and checks
 * its body for the completed address and an activation code.
 */
package com.garlatro.chat.invitingcustomer;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.service.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting an outside user gets an activation code, which goes out by text message. */
@RunWith(RobolectricTestRunner.class)
public class InvitingCustomerFragmentTest {

    private static final String ME = "ina.invite@mail.example";

    @After
    public void tearDown() {
        // Logging out after the test keeps this login from carrying into later tests.
        SdkTestSupport.logOut(ME);
    }

    @Test
    public void invitationCodeGoesOutBySms() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AssistantUtils.invitingCustomer(host, ME);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.title)).setText("Nora");
        ((EditText) screen.findViewById(R.id.email)).setText("nora");
        screen.findViewById(R.id.invite_btn).performClick();

        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity still returns it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        // The body must contain the address the screen completes from the typed local part.
        assertTrue(body, body.contains("nora@mail.example"));
        // the activation code is the only number in the text
        assertTrue(body, body.replaceAll("\\D", "").length() > 0);
    }
}
