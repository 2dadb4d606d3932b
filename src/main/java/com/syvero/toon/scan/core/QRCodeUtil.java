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

    /** The QR code of content at the default size; see the other form. */
    public static Drawable getQrcodeBitmap(String content, int margin, Bitmap logo) {
        Bitmap bitmap = getQrcodeBitmap(content, DEFAULT_SIZE, DEFAULT_SIZE, margin, logo);
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }

    /**
     * The QR code of content as a width x height picture with a quiet zone of margin modules, and
     * logo in its middle when one is given; null for empty content.
     */
    public static Bitmap getQrcodeBitmap(String content, int width, int height, int margin, Bitmap logo) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoSide = Math.min(width, height) / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSide, logoSide, true);
            new Canvas(bitmap).drawBitmap(scaled, (width - logoSide) / 2f, (height - logoSide) / 2f, null);
        }
        return bitmap;
    }
}
