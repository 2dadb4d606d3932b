package com.garlatro.card.export.router;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

/**
 * Compresses a picture through the native module; the promise resolves the compressed file path.
 */
public class ImageModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "nativeProvider";
    private String path_compressBitmap = "/compressBitmap";

    public CPromise compressBitmap(String imgPath) {
        Map<String, Object> map = new HashMap<>();
        map.put("imgPath", imgPath);
        return AndroidRouter.open(scheme, host, path_compressBitmap, map);
    }
}
