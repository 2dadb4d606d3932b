package com.syvero.phoenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.TmailInitManager;
import com.garlatro.user.init.TmailInitActivity;
import com.garlatro.user.entry.TemailEntryFragment;
import com.syvero.phoenix.business.activity.GuideActivity;
import com.syvero.phoenix.business.activity.SplashActivity;
import com.syvero.tsetting.view.SafePasswordSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain from the launcher, as a user who grants the permissions the splash asks for
 * goes through it: on a fresh install splash, guide, the enter button, a safe password set and
 * repeated, and the entry screen (no address stored yet); on the next start, with an address
 * stored, splash, the safe password checked, and the init screen that logs the address in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    private static final int[] DIGITS = {com.syvero.tsetting.R.id.tv_button_0, com.syvero.tsetting.R.id.tv_button_1,
            com.syvero.tsetting.R.id.tv_button_2, com.syvero.tsetting.R.id.tv_button_3, com.syvero.tsetting.R.id.tv_button_4,
            com.syvero.tsetting.R.id.tv_button_5, com.syvero.tsetting.R.id.tv_button_6, com.syvero.tsetting.R.id.tv_button_7,
            com.syvero.tsetting.R.id.tv_button_8, com.syvero.tsetting.R.id.tv_button_9};

    @Test
    public void firstOpenReachesTheEntryScreenAndTheNextOpenTheInitScreen() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.grantPermissions(PERMISSIONS);

        Intent next = firstOpen(shadowApp);

        assertEquals(SingleFragmentActivity.class.getName(), next.getComponent().getClassName());
        SingleFragmentActivity entry = Robolectric.buildActivity(SingleFragmentActivity.class, next).setup().get();
        List<Fragment> fragments = entry.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof TemailEntryFragment);

        // An address is logged in from the entry screen; the app is started again.
        new TmailInitManager().loginSuccess("nora@mail.example");
        Robolectric.buildActivity(SplashActivity.class).setup();

        next = waitForStartedActivity(shadowApp, WAIT_MILLIS);
        assertNotNull("the splash opened nothing", next);
        assertEquals("no guide the second time", SafePasswordSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("the password check", 3, next.getIntExtra("type", 0));
        next = typePassword(shadowApp, next, "357913");
        assertEquals(TmailInitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("nora@mail.example"), next.getSerializableExtra("tmail_init_login_tmails"));
    }

    /**
     * A fresh install from the launcher: the splash opens the guide, the user swipes to its last page,
     * taps the enter button, sets a safe password and repeats it; returns what opens then.
     */
    private static Intent firstOpen(ShadowApplication shadowApp) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = waitForStartedActivity(shadowApp, WAIT_MILLIS);
        assertNotNull("the splash opened nothing", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        RecyclerView pages = guide.findViewById(com.syvero.tsplash.R.id.rcv_tsplash_guide);
        int last = pages.getAdapter().getItemCount() - 1;
        pages.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        pages.findViewHolderForAdapterPosition(last).itemView
                .findViewById(com.syvero.tsplash.R.id.tv_tsplash_guide_btn).performClick();

        next = waitForStartedActivity(shadowApp, WAIT_MILLIS);
        assertNotNull("the guide's button opened nothing", next);
        assertEquals(SafePasswordSetActivity.class.getName(), next.getComponent().getClassName());
        next = typePassword(shadowApp, next, "357913");
        assertEquals("the repeat step", 2, next.getIntExtra("type", 0));
        next = typePassword(shadowApp, next, "357913");
        assertTrue("the guide closes once the chain has gone on", guide.isFinishing());
        return next;
    }

    /** Opens the password screen of the intent, taps the digits on its pad and returns what it opens. */
    private static Intent typePassword(ShadowApplication shadowApp, Intent screen, String password) throws Exception {
        Activity pad = Robolectric.buildActivity(SafePasswordSetActivity.class, screen).setup().get();
        for (char c : password.toCharArray()) {
            pad.findViewById(DIGITS[c - '0']).performClick();
        }
        Intent next = waitForStartedActivity(shadowApp, WAIT_MILLIS);
        assertNotNull("the password screen opened nothing", next);
        return next;
    }

    /** Runs the main looper while the splash's background task and display timer run. */
    static Intent waitForStartedActivity(ShadowApplication shadowApp, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
