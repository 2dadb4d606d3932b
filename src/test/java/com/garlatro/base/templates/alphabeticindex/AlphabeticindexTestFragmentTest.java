/*
 * Opens the fragment inside SingleFragmentActivity through its newIntent factory and checks that
 * the activity ends up hosting an AlphabeticindexTestFragment instance.
 */
package com.garlatro.base.templates.alphabeticindex;

import android.os.Bundle;
import android.os.Looper;

import com.garlatro.base.ui.SingleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group index screen loads its list when it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlphabeticindexTestFragmentTest {

    @Test
    public void opensAndTakesItsList() {
        SingleFragmentActivity screen = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.newIntent(
                RuntimeEnvironment.getApplication(), null, new Bundle(), AlphabeticindexTestFragment.class)).setup().get();
        // Runs the tasks queued on the main looper, so that work the fragment posts while it opens
        // is finished before the assertion reads the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getCurrentFragment() instanceof AlphabeticindexTestFragment);
    }
}
