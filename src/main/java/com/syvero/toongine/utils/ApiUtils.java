/*
 * Parses a page's JSON parameter string into a mutable HashMap. The overloads then add the
 * activity and request code on top of the parsed keys. Conversion recurses through nested objects
 * and turns JSON null into Java null. Other values are left as org.json returns them.
 */
package com.syvero.toongine.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.syvero.toongine.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns the JSON parameters a page passes into the parameter map of a route (objects become maps,
 * arrays stay JSONArray, as the modules read them), with the activity under "activity" and a request code under "requestCode".
 */
public class ApiUtils {

    private static final String TAG = "ApiUtils";

    public static HashMap<String, Object> genParamsMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        // Null or empty input gives an empty map, never null, so the overloads below can add to
        // it.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            // toMap finishes before putAll, so malformed JSON or a top-level array such as "[1,2]"
            // leaves the map empty, never half filled.
            map.putAll(toMap(new JSONObject(json)));
        } catch (JSONException e) {
            LogUtils.e(TAG, "params are not a JSON object: " + json, e);
        }
        return map;
    }

    public static HashMap<String, Object> genParamsMap(Activity activity, String json) {
        HashMap<String, Object> map = genParamsMap(json);
        // Put after parsing, so it replaces any "activity" key the JSON held.
        map.put("activity", activity);
        return map;
    }

    public static HashMap<String, Object> genParamsMap(Activity activity, int requestCode, String json) {
        HashMap<String, Object> map = genParamsMap(activity, json);
        // Overrides a parsed value: JSON {"requestCode":5} with requestCode 7 gives 7.
        map.put("requestCode", requestCode);
        return map;
    }

    static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The result is a HashMap, so the object's key order is not kept.
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    static Object toJava(Object value) throws JSONException {
        // JSONObject.NULL is a sentinel, so an explicit null keeps its key with a null value.
        // Arrays come back unconverted, so objects inside them stay JSONObject.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        return value;
    }
}
