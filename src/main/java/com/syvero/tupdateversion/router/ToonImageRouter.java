/*
 * Sends image-display requests through AndroidRouter instead of loading images here: the target
 * view and image address go in a map to the imageProvider route's /displayImage path.
 */
package com.syvero.tupdateversion.router;

import android.widget.ImageView;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

public class ToonImageRouter {

    public static final String scheme = "toon";
    public static final String host = "imageProvider";


    public void displayImage(ImageView imageView, String uri) {
        Map<String, Object> params = new HashMap();
        params.put("view", imageView);
        params.put("url", uri);

        AndroidRouter
                .open(scheme, host, "/displayImage", params)
                .call();
    }


}
