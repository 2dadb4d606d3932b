/*
 * Subclasses PermissionActivity with a screen that collects the lists handed to its granted and
 * denied callbacks. The system's answer is fed in by calling onRequestPermissionsResult directly.
 * The three requests build on each other: a mixed answer, then a full grant, then a request for
 * permissions already held.
 */
package com.syvero.base;

import android.Manifest;
import android.content.pm.PackageManager;

import com.syvero.tutils.TAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen's permission request: held permissions are granted at once; otherwise the system's
 * answer reaches the screen as granted (all asked) or denied (the refused ones).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    public static class Screen extends PermissionActivity {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        @Override
        public void onPermissionGranted(List<String> permissions) {
            granted.addAll(permissions);
        }

        @Override
        public void onPermissionDenied(List<String> permissions) {
            denied.addAll(permissions);
        }
    }

    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Before
    public void setUp() {
        // TAppManager is given the application before each test's activity is built.
        TAppManager.initApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAnswerReachesTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.requestPermissions(ASKED);
        // Asking alone calls neither callback; only an answer does.
        assertEquals(0, screen.granted.size() + screen.denied.size());
        // With CAMERA granted and RECORD_AUDIO denied, only the refused permission reaches
        // onPermissionDenied.
        screen.onRequestPermissionsResult(1, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), screen.denied);

        screen.requestPermissions(ASKED);
        screen.onRequestPermissionsResult(1, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A full grant reports every asked permission, in the order asked.
        assertEquals(Arrays.asList(ASKED), screen.granted);

        // The granted list is cleared so the last check only sees the held-permission case.
        screen.granted.clear();
        // Once the application holds both permissions, the request is granted at once without any
        // answer being fed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        screen.requestPermissions(ASKED);
        assertEquals(Arrays.asList(ASKED), screen.granted);
    }
}
