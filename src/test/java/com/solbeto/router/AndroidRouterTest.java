package com.solbeto.router;

import android.graphics.drawable.Drawable;

import com.garlatro.card.export.router.ScanModuleRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AndroidRouterTest {

    /**
     * toon://scanProvider/generateQRCodeDrawable reaches ScanProvider through Mirror_toon_scanprovider
     * with the caller's "content" bound by name, and the picture it returns comes back to the
     * caller's Resolve.
     */
    @Test
    public void routeBindsByNameAndHandsTheResultBack() {
        final Drawable[] result = new Drawable[1];
        final Exception[] error = new Exception[1];
        new ScanModuleRouter().generateQRCodeDrawable("alice@mail.example").call(new Resolve<Drawable>() {
            @Override
            public void call(Drawable drawable) {
                result[0] = drawable;
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                error[0] = e;
            }
        });
        assertNull(error[0]);
        assertNotNull(result[0]);
        assertTrue(result[0].getIntrinsicWidth() > 0);
    }

    /** A host with no table rejects, and getValue then gives null. */
    @Test
    public void unknownHostIsRejected() {
        final Exception[] error = new Exception[1];
        Object value = AndroidRouter.open("toon", "noSuchProvider", "/open").getValue(new Reject() {
            @Override
            public void call(Exception e) {
                error[0] = e;
            }
        });
        assertNull(value);
        assertNotNull(error[0]);
    }
}
