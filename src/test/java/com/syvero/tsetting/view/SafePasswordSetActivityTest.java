/*
 * Starts SafePasswordSetActivity from an explicit intent holding "type" and "url" extras, then
 * presses the six pad buttons in KEYS order. It reads the next intent the activity started from
 * its shadow. Type 1 is the first entry and type 2 is the repeat, which carries the earlier
 * password in "input_password". In both cases the "url" jump target must be passed along
 * unchanged.
 */
package com.syvero.tsetting.view;

import android.content.Intent;
import android.os.Looper;

import com.syvero.garlatro.R;
import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting the safe password: six digits typed on the pad hand the password and the jump target
 * to the confirm step.
 */
@RunWith(RobolectricTestRunner.class)
public class SafePasswordSetActivityTest {

    /**
     * Buttons 1 through 6 in order, so one pass over KEYS types "123456".
     */
    private static final int[] KEYS = {R.id.tv_button_1, R.id.tv_button_2, R.id.tv_button_3,
            R.id.tv_button_4, R.id.tv_button_5, R.id.tv_button_6};

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sixDigitsGoToTheConfirmStep() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SafePasswordSetActivity.class)
                .putExtra("type", 1).putExtra("url", "toon://chat/openSession");
        // Built from the intent so the extras are already present when the activity sets itself
        // up.
        SafePasswordSetActivity activity = Robolectric.buildActivity(SafePasswordSetActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int key : KEYS) {
            activity.findViewById(key).performClick();
        }

        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafePasswordSetActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm step gets type 2, the typed digits and the same url, and the first step
        // finishes itself.
        assertEquals(2, confirm.getIntExtra("type", 0));
        assertEquals("123456", confirm.getStringExtra("input_password"));
        assertEquals("toon://chat/openSession", confirm.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongRepeatStartsOverWithTheJumpTarget() {
        Intent repeat = new Intent(RuntimeEnvironment.getApplication(), SafePasswordSetActivity.class)
                .putExtra("type", 2).putExtra("input_password", "654321").putExtra("url", "toon://chat/openSession");
        SafePasswordSetActivity activity = Robolectric.buildActivity(SafePasswordSetActivity.class, repeat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int key : KEYS) {
            activity.findViewById(key).performClick();
        }
        // The start-over happens only after looper time passes, so two seconds are idled before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent again = shadowOf(activity).getNextStartedActivity();
        // "123456" does not match "654321", so the screen starts over with type 0 and keeps the
        // url.
        assertEquals(0, again.getIntExtra("type", 0));
        assertEquals("toon://chat/openSession", again.getStringExtra("url"));
    }
}
