/*
 * Reads QR-code text from a bitmap with ZXing's `QRCodeReader`. The first attempt decodes the
 * bitmap's full pixel data. If that decode throws, `getQrCode` makes a smaller JPEG-compressed
 * copy, decodes it with a UTF-8 character-set hint and recycles the copy. The result is null for a
 * null bitmap, "" when neither attempt yields text, and the decoded text otherwise.
 */
package com.syvero.toongine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class QrCodeUtil {

    public String decodeBitmap(Bitmap mScanBitmap) {
        if (mScanBitmap == null) {
            return null;
        }

        int width = mScanBitmap.getWidth();
        int height = mScanBitmap.getHeight();
        // `getPixels` writes `width` × `height` ints row by row with stride `width`, starting at
        // index 0.
        int[] pixels = new int[(int) (width * 1.5 * height)];
        mScanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // No hints are passed on this first attempt, so the reader uses its defaults.
            Result result = reader.decode(binaryBitmap, null);
            if (result != null && !TextUtils.isEmpty(result.getText())) {
                return result.getText();
            } else {
                // A result with empty text is reported the same way as no code at all: "".
                return "";
            }
        } catch (NotFoundException | FormatException | ChecksumException e) {
            e.printStackTrace();
            // 直接解码失败时，压缩后再试一次
            Result result = getQrCode(mScanBitmap);
            if (result != null && !TextUtils.isEmpty(result.getText())) {
                return result.getText();
            } else {
                return "";
            }
        }
    }


    private Result getQrCode(Bitmap scanBitmap) {
        if (scanBitmap == null) {
            return null;
        }
        Hashtable<DecodeHintType, Object> multiFormatReader = new Hashtable<>();
        // Asks the reader to treat the code's byte content as UTF-8.
        multiFormatReader.put(DecodeHintType.CHARACTER_SET, "UTF8");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the bitmap in memory as a quality-50 JPEG, which smooths fine noise before
        // the smaller decode.
        scanBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] ary = baos.toByteArray();
        int T = 200;// 压缩的尺寸:根据自己的需求来调节
        ByteArrayInputStream inS = new ByteArrayInputStream(ary);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = false;
        // The sample size is the width divided by 200 and truncated: a 1080-pixel width gives 5,
        // shrinking each side to about a fifth. Any width under 200 gives 0, which is raised to 1
        // so the copy keeps full size.
        int sampleSize = (int) (scanBitmap.getWidth() / (float) T);
        op.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        // RGB_565 stores two bytes per pixel instead of four, halving the temporary bitmap's
        // memory.
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bit = BitmapFactory.decodeStream(inS, null, op);
        int width = bit.getWidth();
        int height = bit.getHeight();
        int[] pixels = new int[width * height];
        bit.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(binaryBitmap, multiFormatReader);
        } catch (NotFoundException | FormatException | ChecksumException e) {
            e.printStackTrace();
        } finally {
            // The `finally` block recycles the temporary copy whether or not decoding succeeded;
            // the caller's bitmap is never recycled here.
            if (!bit.isRecycled()) {
                bit.recycle();
            }
        }
        return result;
    }
}
