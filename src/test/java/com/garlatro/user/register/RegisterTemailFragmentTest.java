package com.garlatro.user.register;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registering a new address (job "register new address"): the typed name gets the server's
 * domain, and a free address goes on to the phone check of the account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTemailFragmentTest {

    @Test
    public void composesTheAddressAndStartsThePhoneCheck() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(start, null, RegisterTemailFragment.class);
        Intent intent = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final TextView address = screen.findViewById(R.id.tv_temail);

        ((EditText) screen.findViewById(R.id.et_temail_name)).setText("Paula");
        await(() -> address.getText().toString().endsWith("@mail.example"));
        assertEquals("paula@mail.example", address.getText().toString());

        screen.findViewById(R.id.tv_next_step).performClick();
        await(() -> MessageModel.getInstance().loginStatus());
    }
}
