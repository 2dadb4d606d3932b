package com.syvero.toon.scan.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes with ZXing.
 */
public class QRCodeUtil {

    private static final int DEFAULT_SIZE = 400;

    /**
     * The QR code of content as a size x size picture (DEFAULT_SIZE when size is 0 or less), with
     * logo in its middle when one is given; null for empty content.
     */
    public static Drawable getQrcodeBitmap(String content, int size, Bitmap logo) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int side = size > 0 ? size : DEFAULT_SIZE;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                pixels[y * side + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
        if (logo != null) {
            int logoSide = side / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSide, logoSide, true);
            new Canvas(bitmap).drawBitmap(scaled, (side - logoSide) / 2f, (side - logoSide) / 2f, null);
        }
        return new BitmapDrawable(null, bitmap);
    }
}
