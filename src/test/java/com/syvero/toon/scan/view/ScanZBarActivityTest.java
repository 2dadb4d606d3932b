package com.syvero.toon.scan.view;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.syvero.toon.scan.R;
import com.syvero.tutils.TAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The scanner's torch control: with enough battery a tap switches the torch on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanZBarActivityTest {

    @Test
    public void theTorchSwitchesOnWithEnoughBattery() {
        Application app = RuntimeEnvironment.getApplication();
        TAppManager.initApp(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ScanZBarActivity scanner = Robolectric.buildActivity(ScanZBarActivity.class).setup().get();

        scanner.findViewById(R.id.ll_flash_show).performClick();

        assertEquals(scanner.getString(R.string.scan_close_flash), ((TextView) scanner.findViewById(R.id.tv_scan_flash)).getText().toString());
    }
}
