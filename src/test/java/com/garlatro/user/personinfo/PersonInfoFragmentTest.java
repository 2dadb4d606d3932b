/*
 * Registers and logs in an address, opens the name fragment with that address in its args, types a
 * name and taps next. It then waits for the address's default card, checks that the card carries
 * the typed name, and checks that some activity was started next.
 */
package com.garlatro.user.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.chat.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The name step after registering: the typed name becomes
 * the address's default card, and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {

    @Test
    public void savesTheNameAsTheDefaultCard() throws Exception {
        String temail = "quinn@mail.example";
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), temail);

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // The fragment is told which address to name through the myTmail key, the same key the
        // entry screen's next intent carries.
        args.putString("myTmail", temail);
        MessageModel.getInstance().openSingleFragment(start, args, PersonInfoFragment.class);
        Intent intent = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.et_enter_name)).setText("Quinn Q");
        screen.findViewById(R.id.ll_next_step).performClick();
        // The card is saved after the click returns, so it is polled rather than read once.
        SdkTestSupport.await(() -> ContactManager.getInstance().getDefaultCard(temail, false) != null);
        assertEquals("Quinn Q", ContactManager.getInstance().getDefaultCard(temail, false).getName());
        // Only checks that an activity was started, not which one.
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }
}
