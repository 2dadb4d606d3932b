/*
 * Runs the real scanner screen under Robolectric. The first test places a sticky battery broadcast
 * before setup, so a battery level is there to read when the torch control is tapped. The second
 * test stops the screen, writes an all-black PNG, points the "camera" system property at it and
 * restarts, then expects the torch control to be visible. Native graphics mode lets that bitmap be
 * drawn and encoded for real.
 */
package com.syvero.toon.scan.view;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvero.toon.scan.R;
import com.syvero.tutils.TAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner's torch control: with enough battery a tap switches the torch on; the camera, stopped
 * while the screen is away, scans again when it comes back (a dark scene then shows the control).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanZBarActivityTest {

    @Test
    public void theTorchSwitchesOnWithEnoughBattery() {
        Application app = RuntimeEnvironment.getApplication();
        TAppManager.initApp(app);
        // Level 80 on a scale of 100 is 80 percent. The broadcast is sticky, so it is still
        // present when the screen is created on the next line.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ScanZBarActivity scanner = Robolectric.buildActivity(ScanZBarActivity.class).setup().get();

        scanner.findViewById(R.id.ll_flash_show).performClick();

        // The test detects that the torch is on by the label switching to the close-torch text.
        assertEquals(scanner.getString(R.string.scan_close_flash), ((TextView) scanner.findViewById(R.id.tv_scan_flash)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraScansAgainWhenTheScreenComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TAppManager.initApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanZBarActivity> scanner = Robolectric.buildActivity(ScanZBarActivity.class).setup();
        // Stopping first sends the restart below through the path that brings the camera back,
        // which is the path under test.
        scanner.stop();
        File dark = new File(app.getCacheDir(), "dark.png");
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(dark)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property is set before the restart so it is in place when the camera comes back. It
        // is cleared after idling so no later test sees it.
        System.setProperty("camera", dark.getPath());

        scanner.restart().resume();
        // Idling the main looper lets posted frame handling run before the control's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("camera");

        assertEquals(View.VISIBLE, scanner.get().findViewById(R.id.ll_flash_show).getVisibility());
    }
}
