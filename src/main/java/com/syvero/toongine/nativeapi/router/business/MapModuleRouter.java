package com.syvero.toongine.nativeapi.router.business;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The map module's routes (toon://mapProvider) as the pages use them.
 */
public class MapModuleRouter {
    /** The request code whose result ToonResultManager turns into the chosen place (event 105). */
    public static final int REQUEST_CODE_CHOOSE_LOCATION = 10021;

    /** Shows the place the page names (latitude, longitude, name) on the map. */
    public void openLocationAtMap(Activity activity, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("title", params.get("name"));
        map.put("lat", toDouble(params.get("latitude")));
        map.put("lon", toDouble(params.get("longitude")));
        AndroidRouter.open("toon", "mapProvider", "/openMapShow", map).call();
    }

    /** Lets the user pick a place; it comes back to the activity's result. */
    public void chooseLocationAtMap(Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("enterType", 0);
        map.put("requestCode", REQUEST_CODE_CHOOSE_LOCATION);
        map.put("isReturnJsonStr", false);
        AndroidRouter.open("toon", "mapProvider", "/openLocationMap", map).call();
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
