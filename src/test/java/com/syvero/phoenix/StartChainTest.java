package com.syvero.phoenix;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syvero.phoenix.business.activity.GuideActivity;
import com.syvero.phoenix.business.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain from the launcher, as a user who grants the permissions the splash asks for
 * goes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @Test
    public void firstOpenGoesFromSplashToGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(PERMISSIONS);

        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = waitForStartedActivity(shadowApp, 10000);
        assertNotNull("the splash opened nothing", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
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
