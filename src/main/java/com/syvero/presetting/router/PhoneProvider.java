package com.syvero.presetting.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class PhoneProvider {

    private static final String SCHEME = "toon";
    private static final String HOST = "photoProvider";
    private static final String PATH = "/openGalleryActivity";

    /** Opens the gallery for up to maxPick pictures; the paths come back under "PHOTOS" with requestCode. */
    public void openGalleryActivity(Activity activity, int maxPick, int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("singleChoose", maxPick == 1);
        map.put("maxPick", maxPick);
        map.put("requestCode", requestCode);
        AndroidRouter.open(SCHEME, HOST, PATH, map).call();
    }
}
