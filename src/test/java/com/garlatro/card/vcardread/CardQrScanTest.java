/*
 * Checks that a scanned card link reaches the reader. A vCard is written to a temp file and handed
 * to ScanRouter.openTCard inside a URL whose fragment carries "vcardUrl:" and the file's URI. The
 * started intent must target VcardReaderActivity. Once built, that reader must show the card's N
 * value as the name.
 */
package com.garlatro.card.vcardread;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.service.SdkTestSupport;
import com.syvero.toon.scan.router.ScanRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A scanned card QR: the scanner hands a card code on to the card reader, which
 * shows the card the code points at.
 */
@RunWith(RobolectricTestRunner.class)
public class CardQrScanTest {

    private static final String ME = "nora@mail.example";

    @Test
    public void cardCodeOpensTheReaderOnItsCard() throws Exception {
        SdkTestSupport.registerAndLogIn(RuntimeEnvironment.getApplication(), ME);
        File vcf = File.createTempFile("card", ".vcf");
        // Written as UTF-8 with "\n" line breaks; its N value "Zoe Card" is the text the reader is
        // awaited for below.
        Files.write(vcf.toPath(), "BEGIN:VCARD\nVERSION:3.0\nN:Zoe Card\nEMAIL:zoe@mail.example\nEND:VCARD\n".getBytes(StandardCharsets.UTF_8));

        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The card's location travels in the fragment after "vcardUrl:", and here it points at the
        // local temp file.
        new ScanRouter().openTCard(scanner, "http://qrcode.example/index.html?frame:1#vcardUrl:" + vcf.toURI());
        // The scanner only records the start, so the intent is read back and built into the reader
        // by hand.
        Intent intent = SdkTestSupport.nextStarted(scanner);
        assertEquals(VcardReaderActivity.class.getName(), intent.getComponent().getClassName());
        final Activity reader = Robolectric.buildActivity(VcardReaderActivity.class, intent).setup().get();
        // The name is filled after setup, so the test polls until the name view holds exactly "Zoe
        // Card".
        SdkTestSupport.await(() -> "Zoe Card".contentEquals(((TextView) reader.findViewById(R.id.name_text)).getText()));
    }
}
