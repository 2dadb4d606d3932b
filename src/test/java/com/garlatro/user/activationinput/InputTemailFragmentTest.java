/*
 * Opens the address-input fragment through the app's single-fragment launcher, types an address
 * that is registered but not activated, taps next and waits until the login status turns true.
 * Robolectric records started activities instead of starting them, so the launcher's intent is
 * taken from the starting activity's shadow and built into a screen by hand.
 */
package com.garlatro.user.activationinput;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Entering an existing address: an address that still waits for
 * activation goes on to the phone check of the account.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTemailFragmentTest {

    @Test
    public void anAddressToActivateGoesToThePhoneCheck() throws Exception {
        // Registered only, not activated, so the address is in the waiting-for-activation state
        // the test is about.
        NativeApiServices.registerTemail("rita@org.example");
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(start, null, InputTemailFragment.class);
        Intent intent = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        // Nobody is logged in yet, so the await below can only pass because of the click.
        assertFalse(MessageModel.getInstance().loginStatus());

        ((EditText) screen.findViewById(R.id.et_temail_input)).setText("Rita@org.example");
        screen.findViewById(R.id.ll_next_step).performClick();
        SdkTestSupport.await(() -> MessageModel.getInstance().loginStatus());
    }
}
