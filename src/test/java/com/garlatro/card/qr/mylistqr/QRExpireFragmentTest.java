/*
 * Opens QRExpireFragment the way other screens do, through MessageModel.openSingleFragment, then
 * builds the SingleFragmentActivity from the captured intent and reads the label_qr_expired text.
 * With no arguments the page must show the qr_expired string; with a QR_FAIL_TIP argument it must
 * show that text instead.
 */
package com.garlatro.card.qr.mylistqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page a scanned QR code opens when it can't be used: the expired
 * text, or the reason the scanner hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class QRExpireFragmentTest {

    /**
     * Turns one argument bundle into the label text the page shows; a fresh caller activity each
     * time keeps the two cases from sharing one started-intent queue.
     */
    private String shownText(Bundle args) {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openSingleFragment(scanner, args, QRExpireFragment.class);
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        return ((TextView) page.findViewById(R.id.label_qr_expired)).getText().toString();
    }

    @Test
    public void showsTheExpiredTextOrTheGivenReason() {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        assertEquals(any.getString(R.string.qr_expired), shownText(null));

        Bundle args = new Bundle();
        args.putString(QRExpireFragment.Companion.getQR_FAIL_TIP(), "version not supported");
        assertEquals("version not supported", shownText(args));
    }
}
