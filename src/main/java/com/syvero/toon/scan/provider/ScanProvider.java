package com.syvero.toon.scan.provider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.syvero.toon.scan.utils.QRCodeShowUtils;
import com.syvero.toon.scan.view.ScanZBarActivity;

/**
 * The scan module's routes, toon://scanProvider.
 */
@RouterModule(host = "scanProvider", scheme = "toon")
public class ScanProvider {

    /**
     * Opens the camera scanner. type 0 hands what it reads back to the caller (extra
     * "scanResult"), other types handle it in the scan module; a negative requestCode starts it
     * without waiting for a result.
     */
    @RouterPath("/openScan")
    public void openScan(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, ScanZBarActivity.class);
        intent.putExtra("type", type);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** The QR code picture of content. */
    @RouterPath("/generateQRCodeDrawable")
    public Drawable generateQRCodeDrawable(String content) {
        return new QRCodeShowUtils().generateDrawable(content);
    }
}
