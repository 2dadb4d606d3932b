/*
 * Asks the app router to compress a picture by opening the "nativeProvider" host at
 * "/compressBitmap" with the image path under "imgPath". It hands the resulting CPromise back to
 * the caller.
 */
package com.syvero.presetting.router;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;

public class NativeModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "nativeProvider";
    private static final String PATH = "/compressBitmap";

    public CPromise compressPicture(String imagePath) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("imgPath", imagePath);
        return AndroidRouter.open(SCHEME, HOST, PATH, map);
    }

}
