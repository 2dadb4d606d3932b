/*
 * Follows a scan from the contact module's router to the add-contact screen. The router starts the
 * scanner from a plain activity, and a scan result is fed to the scanner directly. The scanner
 * must then start SingleFragmentActivity hosting AddContactFragment, with the scanned address in
 * the fragment's arguments.
 */
package com.syvero.toon.scan.provider;

import android.app.Activity;
import android.content.Intent;

import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.contact.addcontact.AddContactFragment;
import com.garlatro.contact.base.configs.ContactConfig;
import com.garlatro.contact.export.router.ScanModuleRouter;
import com.syvero.toon.scan.view.ScanZBarActivity;
import com.syvero.tutils.TAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab's scan button opens the scanner for a result: an address it reads goes to the
 * contact module's route, which opens the add-contact screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanProviderTest {

    @Test
    public void aScannedAddressGoesToTheContactRouteTheCallerNamed() {
        // The app manager is initialised with the application before the router and scanner run.
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument names the route that the scanned text is sent to; the test checks only
        // the screen that route opens.
        new ScanModuleRouter().openScanForResult(contacts, "", "", 1, 0, ContactConfig.SCAN_ADD_CONTACT_URL);
        Intent scan = shadowOf(contacts).getNextStartedActivity();
        ScanZBarActivity scanner = Robolectric.buildActivity(ScanZBarActivity.class, scan).setup().get();

        // Feeds decoded text straight in, with no camera involved.
        scanner.onScanQRCodeSuccess("sam@mail.example");

        Intent added = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), added.getComponent().getClassName());
        assertEquals(AddContactFragment.class.getName(), added.getStringExtra("single_fragment_class"));
        // The address reaches the fragment as talkerTmail inside the single_fragment_args bundle.
        assertEquals("sam@mail.example", added.getBundleExtra("single_fragment_args").getString("talkerTmail"));
    }
}
