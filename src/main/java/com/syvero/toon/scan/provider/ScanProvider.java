package com.syvero.toon.scan.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.AndroidRouter;
import com.syvero.toon.scan.utils.QRCodeShowUtils;
import com.syvero.toon.scan.view.AppQRCodeActivity;
import com.syvero.toon.scan.view.ScanZBarActivity;

import java.util.HashMap;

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
        openScanForResult(activity, null, null, type, requestCode, null);
    }

    /**
     * Opens the camera scanner like openScan; what it reads goes first to the route resultUrl
     * (scanResult), which answers true when it took it.
     */
    @RouterPath("/openScanForResult")
    public void openScanForResult(Activity activity, String title, String tip, int type, int requestCode, String resultUrl) {
        Intent intent = new Intent(activity, ScanZBarActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("resultUrl", resultUrl);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** The app's QR code screen (its download code). */
    @RouterPath("/openQRCodeActivity")
    public void openQRCodeActivity(Context context) {
        Intent intent = new Intent(context, AppQRCodeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The QR code screen of a card's or a group's number (its address here). */
    @RouterPath("/openQrCodeByCardNoOrGroupNo")
    public void openQrCodeByCardNoOrGroupNo(Context context, String feedId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", context);
        params.put("qrMessage", feedId);
        params.put("type", 0);
        AndroidRouter.open("toon", "tcardProvider", "/openQRTmail", params).call();
    }

    /** The QR code picture of content. */
    @RouterPath("/generateQRCodeDrawable")
    public Drawable generateQRCodeDrawable(String content) {
        return new QRCodeShowUtils().generateDrawable(content);
    }
}
