// Stand-in for the router library's entry point (no registry serves the library):
// scheme://host/path reaches the table Mirror_<scheme>_<host lowercased> in
// com.solbeto.router.module, which calls the provider method of the lowercased path with the
// caller's values bound by the names the table lists.
package com.solbeto.router;

import android.net.Uri;
import android.util.Log;

import com.solbeto.router.operators.CPromise;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AndroidRouter {

    private static final String TAG = "AndroidRouter";

    private AndroidRouter() {
    }

    public static <T> CPromise<T> open(String scheme, String host, String path) {
        return new CPromise<>(scheme, host, path, null);
    }

    public static <T> CPromise<T> open(String scheme, String host, String path, Map<String, ?> params) {
        return new CPromise<>(scheme, host, path, params);
    }

    public static <T> CPromise<T> open(String url) {
        return open(url, (Map<String, ?>) null);
    }

    /** The url's query values are added to params; a value in params wins. */
    public static <T> CPromise<T> open(String url, Map<String, ?> params) {
        Map<String, Object> values = new HashMap<>();
        String scheme = "";
        String host = "";
        String path = "";
        if (url != null) {
            Uri uri = Uri.parse(url.trim());
            scheme = uri.getScheme();
            host = uri.getHost();
            path = uri.getPath();
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    values.put(name, uri.getQueryParameter(name));
                }
                // "?params=<JSON object>" (the form the app builds its routes in) gives its keys too
                Object json = values.get("params");
                if (json instanceof String && ((String) json).trim().startsWith("{")) {
                    try {
                        JSONObject object = new JSONObject((String) json);
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!values.containsKey(key)) {
                                values.put(key, object.isNull(key) ? null : object.get(key));
                            }
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, "params of " + url + " are no JSON object", e);
                    }
                }
            }
        }
        if (params != null) {
            values.putAll(params);
        }
        return new CPromise<>(scheme, host, path, values);
    }

    /** Params given as the text of a JSON object. */
    public static <T> CPromise<T> open(String url, String jsonParams) {
        Map<String, Object> values = new HashMap<>();
        if (jsonParams != null && !jsonParams.trim().isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    values.put(key, json.isNull(key) ? null : json.get(key));
                }
            } catch (JSONException e) {
                Log.w(TAG, "params of " + url + " are no JSON object", e);
            }
        }
        return open(url, values);
    }

    /** Params given in the order of the route's parameters. */
    public static <T> CPromise<T> open(String url, List<?> orderedParams) {
        Map<String, Object> values = new HashMap<>();
        if (orderedParams != null) {
            for (int i = 0; i < orderedParams.size(); i++) {
                values.put(ParamsWrapper.POSITION_PREFIX + i, orderedParams.get(i));
            }
        }
        return open(url, values);
    }

    /** A promise that a provider was handed and has not settled yet, found by its tag. */
    public static VPromise findPromiseByTag(String tag) {
        return VPromise.findByTag(tag);
    }
}
