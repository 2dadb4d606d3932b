/*
 * Shows, builds, reads and saves QR codes on Android. The layout step sets a square image view
 * inside a padded container. Two builders make code URL strings from a configured or fixed base,
 * and generateDrawable turns such a string into a drawable. Decoding runs ZXing's QRCodeReader on
 * a bitmap that getDecodeAbleBitmap loads at reduced size, and decodeBitmap retries through
 * getQrCode on a smaller JPEG-recompressed copy when the first pass fails. The static helpers draw
 * a view into a bitmap and write a bitmap to a folder on external storage named after the package,
 * then ask the media scanner to index it.
 */
package com.syvero.toon.scan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvero.toon.scan.R;
import com.syvero.toon.scan.core.QRCodeUtil;
import com.syvero.toon.scan.router.ConfigCenterModuleRouter;
import com.syvero.toon.view.ToastUtils;
import com.syvero.tutils.FileUtils;
import com.syvero.tutils.TAppManager;
import com.syvero.tutils.ui.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class QRCodeShowUtils {
    public static final String TAG = "QRCodeShowUtils";

    /**
     * 设置二维码宽度
     */
    public void setQRCodeWidth(LinearLayout paddingLinearLayout, ImageView imageView) {
        // The container fills its parent's width, with equal side and top margins and no bottom
        // margin. The same margin is applied as bottom padding instead, so the space below stays
        // inside the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtil.dp2px(25);
        layoutParams.setMargins(margin, margin, margin, 0);
        paddingLinearLayout.setLayoutParams(layoutParams);
        paddingLinearLayout.setPadding(0, 0, 0, margin);
        paddingLinearLayout.requestFocus();
        paddingLinearLayout.setFocusable(true);

        // The code image is a square whose side is the screen width minus ScreenUtil.dp2px(180);
        // with widthPixels 1080 and dp2px(180) returning 540, the image is 540 by 540 pixels.
        int codeWidth = ScreenUtil.widthPixels - ScreenUtil.dp2px(180);
        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(codeWidth, codeWidth);
        imageViewParam.topMargin = margin;
        imageViewParam.bottomMargin = ScreenUtil.dp2px(20);
        imageViewParam.gravity = Gravity.CENTER;

        imageView.setLayoutParams(imageViewParam);
    }

    /**
     * 生成二维码
     */
    public String generateCardQRCode(String feedId, String backUrl, boolean isDownUrl) {

        // The result is base + "frame:1", then an optional "&redirecturl=" part, then a "#feedId:"
        // fragment; with base B, backUrl R and feedId F it is "Bframe:1&redirecturl=R#feedId:F".
        // backUrl is appended as given, with no URL encoding.
        StringBuilder sb = new StringBuilder();
        List<String> keyList = new ArrayList<>();
        keyList.add("QRCodeURL_ScanQRCod");
        Map<String, String> urlMap = new ConfigCenterModuleRouter().getControlConfigValue(keyList);
        String defaultUrl = "http://qrcode.example/index.html?";
        String frameUrl;
        // The config-center value under QRCodeURL_ScanQRCod replaces the fixed base only when the
        // map exists and the value is non-empty. ScanResultUtil.dealScanResult uses the same key
        // and fallback to recognise card codes after a scan.
        if (urlMap != null && !TextUtils.isEmpty(urlMap.get("QRCodeURL_ScanQRCod"))) {
            frameUrl = urlMap.get("QRCodeURL_ScanQRCod");
        } else {
            frameUrl = defaultUrl;
        }
        sb.append(frameUrl);
        sb.append("frame:1");
        if (!TextUtils.isEmpty(backUrl)) {
            sb.append("&redirecturl=").append(backUrl);
        }
        sb.append("#feedId:").append(feedId);
        return sb.toString();
    }

    public String generateGroupQRCode(String cardFeedId, String feedId, String backUrl, boolean isDownUrl) {

        // Unlike generateCardQRCode, this base is always the fixed address and never the
        // configured one, and two fragments follow in order: with no backUrl, cardFeedId C and
        // feedId F give base + "frame:1#cardFeedId:C#feedId:F".
        StringBuilder sb = new StringBuilder();
        //默认返回到toon
        String frameUrl = "http://qrcode.example/index.html?";
        sb.append(frameUrl);
        sb.append("frame:1");
        if (!TextUtils.isEmpty(backUrl)) {
            sb.append("&redirecturl=").append(backUrl);
        }
        sb.append("#cardFeedId:").append(cardFeedId);
        sb.append("#feedId:").append(feedId);
        return sb.toString();
    }


    /**
     * 根据二维码的URL生成二维码图片
     *
     * @param codeUrl 二维码的URL
     * @return 二维码图片
     */
    public Drawable generateDrawable(String codeUrl) {

        return QRCodeUtil.getQrcodeBitmap(codeUrl, 0, null);
    }

    public Bitmap getDecodeAbleBitmap(String path) {
        // Returns null for an empty path, or when any exception is thrown while reading the file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // With inJustDecodeBounds set, the first decodeFile call only fills outWidth and
            // outHeight and allocates no pixels, so the sample size can be chosen before the real
            // decode.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            // The sample size is the height divided by 200, rounded to nearest. Height 1100 gives
            // 5 with a remainder fraction of 0.5, so 6. Height 1000 gives exactly 5. Height 150
            // gives 0 plus 0.75, so 1. Height 50 gives 0, which the clamp below raises to 1, so
            // that image is decoded at full size.
            int sampleSize = (int) ((float) opts.outHeight / (float) 200);
            float scale = (float) opts.outHeight % 200 / (float) 200;
            if (scale >= 0.5) {
                sampleSize += 1;
            }

            opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            // Decode bitmap with inSampleSize set
            opts.inJustDecodeBounds = false;
            // Clearing the flag makes this second call return a real downsampled bitmap, or null
            // if the file cannot be decoded.
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null only for a null bitmap. Otherwise it returns the decoded text, or an empty
     * string when neither the direct pass nor the getQrCode fallback finds any text.
     */
    public String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int[] intArray = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            intArray = new int[(int) (width * height * 1.5)];
            // getPixels copies ARGB values row by row with a stride equal to the width, and
            // RGBLuminanceSource reads those width times height entries as the image.
            bitmap.getPixels(intArray, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, intArray);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            Result result = reader.decode(binaryBitmap, null);
            if (result != null && !TextUtils.isEmpty(result.getText())) {
                return result.getText();
            } else {
                return "";
            }
        } catch (NotFoundException | FormatException | ChecksumException e) {
            e.printStackTrace();
            Result cacheResult = getQrCode(bitmap);
            if (cacheResult != null && !TextUtils.isEmpty(cacheResult.getText())) {
                return cacheResult.getText();
            } else {
                return "";
            }
        }
    }


    /**
     * Returns the ZXing result, or null when the bitmap is null, when the recompressed JPEG cannot
     * be decoded back, or when the reader throws a not-found, format or checksum exception.
     */
    private Result getQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap goes through JPEG at quality 50 so that BitmapFactory can apply inSampleSize
        // while decoding it back. The caller's bitmap itself is not modified.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        int itemLenght = 200;
        // The width divided by 200, truncated, sets the sample size: width 1080 gives 5, and width
        // 150 gives 0, which is clamped to 1.
        int sampleSize = (int) ((float) bitmap.getWidth() / (float) itemLenght);
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;

        // RGB_565 uses half the memory per pixel of ARGB_8888, and dropping alpha does not affect
        // the luminance values the reader uses.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap scaledBitmap = BitmapFactory.decodeStream(isBm, null, options);
        if (scaledBitmap == null) {
            return null;
        }
        int width = scaledBitmap.getWidth();
        int height = scaledBitmap.getHeight();

        int[] pixels = new int[width * height];
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();

        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | FormatException | ChecksumException e) {
            e.printStackTrace();
        } finally {
            // The scaled copy belongs to this method and is recycled after the decode attempt,
            // whether or not it succeeded, because only the Result leaves the method.
            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }
        return null;
    }


    /**
     * 对某一个view进行截图
     */
    public static Bitmap takeScreenShot(View view) {
        try {
            // A zero width or height makes createBitmap throw IllegalArgumentException, which the
            // catch turns into a null return, so the view needs to be laid out first. RGB_565
            // keeps no alpha channel, so transparency in the view is not kept.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.RGB_565);
            if (bitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            // view.draw renders the view and its children onto the canvas at the view's own size.
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "takeScreenShot: " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存图片至相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File file = new File(getPath());
        // The target folder is created first. If mkdirs fails, a save-failed toast is shown and
        // nothing is written.
        if (!file.exists()) {
            boolean ismake = file.mkdirs();
            if (!ismake) {
                ToastUtils.showTextToast(context.getResources().getString(R.string.scan_app_qr_code_save_fail));
                return;
            }
        }

        // FileUtils.checkSDCard is checked only after the folder step. When it returns false, a
        // no-space toast is shown and nothing is written.
        if (!FileUtils.checkSDCard()) {
            ToastUtils.showTextToast(context.getResources().getString(R.string.scan_app_qr_code_no_space));
            return;
        }

        // Naming the file by the current time in milliseconds keeps successive saves apart, unless
        // two saves happen in the same millisecond.
        File mFile = new File(file, System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mFile);
            // The JPEG is written at quality 100. Any exception shows the save-failed toast and
            // returns before the success toast and the media-scan broadcast.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showTextToast(context.getResources().getString(R.string.scan_app_qr_code_save_fail));
            return;
        } finally {
            // This finally block runs on both success and failure. It closes the stream and
            // recycles bmp, so callers must not draw or reuse the bitmap after passing it here.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bmp != null) {
                bmp.recycle();
            }
        }
        ToastUtils.showTextToast(context.getResources().getString(R.string.scan_app_qr_code_save_success));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFile.getAbsolutePath())));
    }

    private static String getPath() {
        // Only the last dot-separated part of the package name is kept: package a.b.app gives the
        // folder app/camera under the external storage root.
        String packageName = TAppManager.getPackageName();
        String[] split = packageName.split("\\.");
        packageName = split[split.length - 1];
        String track_name = packageName + File.separator + "camera";
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + track_name;
    }

    public String getTitle(String cardName, String cardSosType, String cardSubtitle) {
        return cardName;
    }
}
