package com.garlatro.card.export.router;

import android.content.Context;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.operators.CPromise;

import java.util.HashMap;
import java.util.Map;

/**
 * A two-button dialog of the view module; the promise resolves the tapped button's index as a
 * String ("0" left, "1" right).
 */
public class ViewModuleRouter extends BaseModuleRouter {
    private String scheme = "toon";
    private String host = "viewProvider";
    private String path_dialogUtils = "/dialogUtils";

    public CPromise dialogUtils(Context context, String message, String btnLeftContent, String btnRightContent,
                                boolean cancelable, int btnLeftColor, int btnRightColor) {
        // Every argument goes into the map as given, with no checks, so a null message or label
        // reaches the dialog unchanged; the two color ints and the flag are boxed.
        Map<String, Object> map = new HashMap<>();
        map.put("context", context);
        map.put("message", message);
        map.put("btnLeftContent", btnLeftContent);
        map.put("btnRightContent", btnRightContent);
        map.put("cancelable", cancelable);
        map.put("btnLeftColor", btnLeftColor);
        map.put("btnRightColor", btnRightColor);
        return AndroidRouter.open(scheme, host, path_dialogUtils, map);
    }
}
