package com.garlatro.card.bean;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a picture through the photo module's camera page. The result reaches the activity's
 * onActivityResult under requestCode, with the extra "imageUrlListBean" (ImageUrlListBean).
 */
public class GetPhotoWay {

    private static final GetPhotoWay INSTANCE = new GetPhotoWay();

    public static GetPhotoWay getInstance() {
        return INSTANCE;
    }

    public void takePhoto(Activity activity, boolean isCrop, int width, int height, int maxCount, int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("isCrop", isCrop);
        map.put("width", width);
        map.put("height", height);
        map.put("maxCount", maxCount);
        map.put("requestCode", requestCode);
        AndroidRouter.open("toon", "photoProvider", "/takePhoto", map).call();
    }
}
