/*
 * Drives the scan-result handler from a plain host activity and reads the outcome from the
 * Robolectric shadow: the intent it started, the result it set, whether it is finishing, and the
 * last dialog shown. The static ScanZBarPresenter.handleResult selects the mode. Because it is
 * static it outlives each test, so each test sets it first and tearDown puts it back to 1. The
 * dialog test idles the main looper so that posted work runs before the latest dialog is read.
 */
package com.syvero.toon.scan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.toon.scan.presenter.ScanZBarPresenter;
import com.syvero.toon.scan.view.ScanResultActivity;
import com.syvero.tutils.TAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What happens to a scanned text: the scanner's mode decides whether it goes back to the caller
 * or is handled here, where a plain text that no route takes is shown on its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultUtilTest {

    /**
     * A fresh activity is built for each test, so started intents and results from one test never
     * appear in another test's shadow.
     */
    private Activity scanner;

    @Before
    public void setUp() {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        scanner = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Puts the shared static mode back to 1, the value the plain-text test expects, so a test
        // that sets 0 does not carry over into the next one.
        ScanZBarPresenter.handleResult = 1;
    }

    @Test
    public void plainTextOpensTheResultPage() {
        ScanZBarPresenter.handleResult = 1;

        // With a null config the text meets no scan rules; in mode 1 it is expected to open
        // ScanResultActivity with the text under "extra_name_result" and finish the scanner.
        new ScanResultUtil().dealScanResult(scanner, "just some words", null);

        Intent shown = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("just some words", shown.getStringExtra("extra_name_result"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void modeZeroHandsTheTextBackToTheCaller() {
        // Mode 0 hands the text back: the result intent carries it under "scanResult", and no
        // activity is started.
        ScanZBarPresenter.handleResult = 0;

        new ScanResultUtil().dealScanResult(scanner, "http://example.org/x", null);

        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://example.org/x", shadow.getResultIntent().getStringExtra("scanResult"));
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void theAppsDownloadCodeOpensInTheBrowserByTheScanRules() {
        ScanResultUtil util = new ScanResultUtil();

        // Passing the handler's own getScanOpenConfig lets its rules decide; this address is
        // expected to open as an ACTION_VIEW intent on the same data.
        util.dealScanResult(scanner, "http://app.share.example/download", util.getScanOpenConfig());

        Intent shown = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("http://app.share.example/download", shown.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aPictureWithNoCodeShowsTheDialogAgainAfterConfirm() {
        ScanResultUtil util = new ScanResultUtil();
        // A null text and, after Confirm, an empty text both mean a picture with no code. The
        // second call must show a new dialog rather than leave only the dismissed one.
        util.dealScanResult(scanner, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();

        tap(first.getWindow().getDecorView(), "Confirm");
        util.dealScanResult(scanner, "", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Searches the view tree depth first for the first TextView whose text equals the label, and
     * clicks it. Returns false when nothing matches, so a missing button leaves the dialog as it
     * was instead of failing here.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The instanceof check in the loop condition ends the descent at leaf views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
