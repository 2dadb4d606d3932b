/*
 * Checks that the scanner's router opens the gallery screen for a result and applies the scanner's
 * enter animation. A Robolectric activity acts as the caller, and its shadow records the started
 * intent, the request code and the pending transition.
 */
package com.syvero.toon.scan.router;

import android.app.Activity;

import com.syvero.toon.photo.gallery.GalleryActivity;
import com.syvero.toon.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner picks a local QR picture through toon://photoProvider/openGalleryActivityWithAnim;
 * the gallery slides in with the scanner's own animations.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRouterTest {

    @Test
    public void galleryOpensWithTheScannersAnimation() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments pass straight through. The last one, 9, must come back as the request code
        // asserted below, so changing one means changing the other.
        new ScanRouter().openGalleryActivity(caller, true, 1, null, 9);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9, started.requestCode);
        assertEquals(R.anim.gallery_bottom_in, shadowOf(caller).getPendingTransitionEnterAnimationResourceId());
    }
}
