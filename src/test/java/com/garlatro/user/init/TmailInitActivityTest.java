/*
 * Starts the init activity with two addresses to log back in, destroys it right after resume, then
 * runs the main looper for one more second and checks that the second address never got logged in.
 * Both addresses are first registered, logged in and logged out, so they exist locally but are
 * logged out when the activity starts. The activity is driven step by step through its controller
 * so it can be torn down at a chosen point.
 */
package com.garlatro.user.init;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.services.NativeApiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The init screen after a recovery: it logs the addresses in
 * one after another and shows the sync steps of each.
 */
@RunWith(RobolectricTestRunner.class)
public class TmailInitActivityTest {

    @Test
    public void leavingDuringTheSyncStopsTheNextAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.registerAndLogIn(app, "ida@mail.example", "ivo@mail.example");
        SdkTestSupport.logOut("ida@mail.example", "ivo@mail.example");
        // The addresses are listed in order; the second one is the address that must not be
        // reached.
        Intent intent = new Intent(app, TmailInitActivity.class)
                .putExtra("tmail_init_login_tmails", new ArrayList<>(Arrays.asList("ida@mail.example", "ivo@mail.example")))
                .putExtra("tmail_init_login_type", 2);
        ActivityController<TmailInitActivity> screen = Robolectric.buildActivity(TmailInitActivity.class, intent).create().start().resume();

        screen.pause().stop().destroy(); // the user leaves while the first address's steps come in
        // idleFor advances the main looper by one second and runs what comes due, so work posted
        // before the destroy still gets its chance to log the second address in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(NativeApiServices.linkIsLoggedIn("ivo@mail.example"));
    }
}
