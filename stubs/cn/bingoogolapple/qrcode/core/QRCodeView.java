// Stand-in for the camera scanner view of a fork of BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView);
// the fork (its Delegate has onBright) is served by no registry. The camera is a device and is not rebuilt:
// what its lens sees is the picture -Dcamera=FILE (else, or without the camera permission, no camera opens). While the camera is open the
// view reports the frame's brightness (onBright, the mean luma 0-255), and spotting decodes the frame with zxing
// as the scanner would, reporting a code once per opening of the camera.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    /** The frame the open camera sees; null while it is closed. */
    private Bitmap mFrame;
    private boolean mSpotted;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        String lens = System.getProperty("camera");
        boolean allowed = getContext().checkSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        mFrame = lens == null || !allowed ? null : BitmapFactory.decodeFile(lens);
        mSpotted = false;
        if (mFrame == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        post(() -> {
            if (mDelegate != null && mFrame != null) {
                mDelegate.onBright(brightness(mFrame));
            }
        });
    }

    private static long brightness(Bitmap frame) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y += 4) {
            for (int x = 0; x < frame.getWidth(); x += 4) {
                int c = frame.getPixel(x, y);
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    public void stopCamera() {
        mFrame = null;
    }

    public void startSpot() {
        post(() -> {
            if (mFrame == null || mSpotted || mDelegate == null) {
                return;
            }
            int[] pixels = new int[mFrame.getWidth() * mFrame.getHeight()];
            mFrame.getPixels(pixels, 0, mFrame.getWidth(), 0, 0, mFrame.getWidth(), mFrame.getHeight());
            try {
                String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(mFrame.getWidth(), mFrame.getHeight(), pixels)))).getText();
                mSpotted = true;
                mDelegate.onScanQRCodeSuccess(code);
            } catch (ReaderException noCode) {
                // no code in sight
            }
        });
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpotAndHiddenRect() {
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onBright(long brightValue);
    }
}
