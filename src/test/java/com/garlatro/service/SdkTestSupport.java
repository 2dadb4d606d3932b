package com.garlatro.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garlatro.base.utils.IMContextUtils;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.services.NativeApiServices;

import java.util.concurrent.Callable;

/** Registers addresses with the SDK and logs them in the way the app does (TmailInitManager). */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Runs the main looper until the condition holds (the SDK answers from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** What the app's start (AppLaunchTask) does for the SDK, done here when it did not run. */
    private static void started(Application app) {
        try {
            if (IMContextUtils.getApplication() == app) {
                return;
            }
        } catch (IllegalStateException notStarted) {
            // first use in this process
        }
        IMContextUtils.initApp(app);
        new TmailInitManager().initAppTmail(app);
    }

    public static void registerAndLogIn(Application app, final String... temails) throws Exception {
        started(app);
        TmailInitManager init = new TmailInitManager();
        for (String temail : temails) {
            NativeApiServices.registerTemail(temail);
            init.loginSuccess(temail);
            init.prepareTmail(app, temail, "123");
        }
        await(() -> {
            for (String temail : temails) {
                if (!NativeApiServices.linkIsLoggedIn(temail)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Logs the addresses out and drops them from the accounts of this device again. */
    public static void logOut(String... temails) {
        TmailInitManager init = new TmailInitManager();
        for (String temail : temails) {
            init.logoutTemail(temail);
        }
    }
}
