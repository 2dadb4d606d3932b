package com.garlatro.card.export.router;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the photo module's gallery. The picked paths come back to the activity's
 * onActivityResult under the extra "PHOTOS".
 */
public class PhotoMouduleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "photoProvider";
    private String path_openGalleryActivity = "/openGalleryActivity";

    public void openGalleryActivity(Activity activity, String[] filterMimeTypes, boolean singleChoose, int maxPick, int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("filterMimeTypes", filterMimeTypes);
        map.put("singleChoose", singleChoose);
        map.put("maxPick", maxPick);
        map.put("requestCode", requestCode);
        // call() passes no resolve, so no value comes back through the router; the picked paths
        // reach only the given activity's onActivityResult, matched by requestCode.
        AndroidRouter.open(scheme, host, path_openGalleryActivity, map).call();
    }
}
