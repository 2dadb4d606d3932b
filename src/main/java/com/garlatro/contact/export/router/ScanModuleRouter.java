package com.garlatro.contact.export.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan module's routes (toon://scanProvider) as the contact pages call them.
 */
public class ScanModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "scanProvider";

    /** Opens the scanner; what it reads is handled by the scan module. */
    public void openScan(Activity activity, int type, int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("type", type);
        map.put("requestCode", requestCode);
        AndroidRouter.open(scheme, host, "/openScan", map).call();
    }

    /** Opens the scanner; what it reads goes to the route resultUrl. */
    public void openScanForResult(Activity activity, String title, String tip, int type, int requestCode, String resultUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("title", title);
        map.put("tip", tip);
        map.put("type", type);
        map.put("requestCode", requestCode);
        map.put("resultUrl", resultUrl);
        AndroidRouter.open(scheme, host, "/openScanForResult", map).call();
    }
}
