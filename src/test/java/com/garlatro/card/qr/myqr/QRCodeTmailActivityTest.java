/*
 * Opens QRCodeTmailActivity through MessageModel.openQRTmail, waits for the QR image, and decodes
 * its pixels with the ZXing reader to check that the code encodes the given address. Native
 * graphics mode is needed so the bitmap holds real pixels for the decoder to read.
 */
package com.garlatro.card.qr.myqr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.email.t.message.R;
import com.garlatro.module.MessageModel;
import com.garlatro.service.SdkTestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The QR code page of my address: it shows a QR code that reads back
 * as the address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTmailActivityTest {

    @Test
    public void showsTheQrCodeOfTheAddress() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        MessageModel.getInstance().openQRTmail(settings, null, null, "nina@mail.example", 0, 0);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        QRCodeTmailActivity page = Robolectric.buildActivity(QRCodeTmailActivity.class, intent).setup().get();

        ImageView qr = page.findViewById(R.id.iv_activity_qr_code);
        // The image appears only after setup, so the test polls until the ImageView holds a
        // BitmapDrawable before reading it.
        SdkTestSupport.await(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with a stride equal to the width, into the single
        // array RGBLuminanceSource takes; HybridBinarizer then turns luminance into the black and
        // white modules QRCodeReader reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("nina@mail.example", text);
    }
}
