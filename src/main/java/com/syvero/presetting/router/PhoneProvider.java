package com.syvero.presetting.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class PhoneProvider {

    private static final String SCHEME = "toon";
    private static final String HOST = "photoProvider";
    private static final String PATH = "/openGalleryActivity";

    /** Opens the gallery for up to code pictures; the paths come back under "PHOTOS" with request code type. */
    public void openGalleryActivity(Activity a, int code, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", a);
        map.put("singleChoose", code == 1);
        map.put("maxPick", code);
        map.put("requestCode", type);
        AndroidRouter.open(SCHEME, HOST, PATH, map).call();
    }
}
