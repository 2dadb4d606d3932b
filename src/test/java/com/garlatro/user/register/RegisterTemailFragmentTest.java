/*
 * Walks registration end to end. The router opens the register screen from a plain activity, and
 * typing a name fills the address field with the server's domain. Tapping next then registers,
 * logs in and starts the name-and-avatar screen. Each screen is built from the intent the previous
 * one started, so the steps depend on this order.
 */
package com.garlatro.user.register;

import static com.garlatro.service.SdkTestSupport.await;
import static com.garlatro.service.SdkTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.user.personinfo.PersonInfoFragment;
import com.solbeto.router.AndroidRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Registering a new address: the typed name gets the server's
 * domain, and a free address is registered and logged in, then the phone check of the account
 * leads to the name-and-avatar step.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTemailFragmentTest {

    @Test
    public void registersTheAddressAndGoesOnToNameAndAvatar() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", start);
        // The router needs the starting activity under the key "activity"; the screen's intent is
        // then read back from that activity's shadow.
        AndroidRouter.open("tmail://message/jumptologinregister", params).call();
        Intent intent = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final TextView address = screen.findViewById(R.id.tv_temail);

        ((EditText) screen.findViewById(R.id.et_temail_name)).setText("Paula");
        // The domain arrives asynchronously, so the suffix is awaited before the whole address is
        // compared; the typed "Paula" comes back in lower case.
        await(() -> address.getText().toString().endsWith("@mail.example"));
        assertEquals("paula@mail.example", address.getText().toString());

        // The click registers and logs in. The intent from nextStarted must name
        // PersonInfoFragment and carry the new address under myTmail.
        screen.findViewById(R.id.tv_next_step).performClick();
        Intent next = nextStarted(screen);
        assertTrue(MessageModel.getInstance().loginStatus());
        assertEquals(PersonInfoFragment.class.getName(), next.getStringExtra("single_fragment_class"));
        assertEquals("paula@mail.example", next.getBundleExtra("single_fragment_args").getString("myTmail"));
        assertTrue(new TmailInitManager().getTemails().contains("paula@mail.example"));
        // The link login completes after the screen has moved on, so it is awaited last instead of
        // asserted.
        await(() -> NativeApiServices.linkIsLoggedIn("paula@mail.example"));
    }
}
