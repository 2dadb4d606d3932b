/*
 * Round-trips text through a QR picture. ZXing's QRCodeWriter encodes the text into a bit matrix,
 * the helper paints it black on white into a bitmap, and QrCodeUtil.decodeBitmap must read the
 * same text back. A plain white bitmap must give "".
 */
package com.syvero.toongine.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * QrCodeUtil reads the text back out of a QR picture, and gives "" for a picture with no code.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {

    /**
     * 240 by 240 is the requested size. The bitmap takes its size from the matrix, so every matrix
     * cell maps to exactly one pixel.
     */
    private static Bitmap picture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set bits become black pixels on a white ground, the dark-on-light contrast a QR
                // reader looks for.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void decodesTheTextOfAQrPicture() throws Exception {
        String text = "http://qrcode.example/index.html?vcardUrl:alice@example.org";
        assertEquals(text, new QrCodeUtil().decodeBitmap(picture(text)));
    }

    @Test
    public void aPictureWithNoCodeGivesEmptyText() {
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals("", new QrCodeUtil().decodeBitmap(blank));
    }
}
