package com.garlatro.user.entry;

import static com.garlatro.service.SdkTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.user.activationinput.InputTemailFragment;
import com.garlatro.user.personinfo.PersonInfoFragment;
import com.tmail.common.archframework.avs.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The entry screen, the first screen of the start chain (job "entry panel"): the activate row
 * leads to the address input; a name registered and logged in while the screen is open becomes
 * one of my addresses and the name-and-avatar screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class TemailEntryFragmentTest {

    private static String fragmentOf(Intent intent) {
        return intent.getStringExtra("single_fragment_class");
    }

    @Test
    public void activatesOrRegistersAndLogsInAnAddress() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(start, null, null, null, TemailEntryFragment.class, 1001, false);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(TemailEntryFragment.class.getName(), fragmentOf(intent));
        Activity entry = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();

        entry.findViewById(R.id.rl_activate_garlatro).performClick();
        assertEquals(InputTemailFragment.class.getName(), fragmentOf(shadowOf(entry).getNextStartedActivity()));

        ActionDispatcher.getInstance().dispatch(TemailEntryAction.makeRegisterAction(entry, "nora"));
        ActionDispatcher.getInstance().dispatch(TemailEntryAction.makeLoginAction("nora@mail.example", 200));
        Intent next = nextStarted(entry);
        assertEquals(PersonInfoFragment.class.getName(), fragmentOf(next));
        assertEquals("nora@mail.example", next.getBundleExtra("single_fragment_args").getString("myTmail"));
        assertTrue(new TmailInitManager().getTemails().contains("nora@mail.example"));
    }
}
