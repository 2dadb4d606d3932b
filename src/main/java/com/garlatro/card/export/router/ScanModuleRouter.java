package com.garlatro.card.export.router;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan module's routes (toon://scanProvider) as the card pages call them.
 */
public class ScanModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "scanProvider";

    /** Resolves the QR code picture (a Drawable) of the content. */
    public CPromise generateQRCodeDrawable(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        return AndroidRouter.open(scheme, host, "/generateQRCodeDrawable", map);
    }
}
