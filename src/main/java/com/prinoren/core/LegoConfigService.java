/*
 * Reads each resource path once, on its first request, and caches the resulting JsonLoader in a
 * map guarded by the class lock, so later calls for the same path return the same loader without
 * reading again. A missing or broken file is cached as an empty object and is not read again.
 */
package com.prinoren.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the JSON configuration files that ship with the code as class-path resources, such as
 * "/com_syvero_tsplash/splash.json".
 */
public final class LegoConfigService {

    private static final String TAG = "LegoConfigService";
    private static final Map<String, JsonLoader> sLoaders = new HashMap<>();

    private LegoConfigService() {
    }

    public static synchronized JsonLoader getJsonLoader(String path) {
        JsonLoader loader = sLoaders.get(path);
        if (loader == null) {
            loader = new JsonLoader(read(path));
            sLoaders.put(path, loader);
        }
        return loader;
    }

    /** An absent or unreadable file gives an empty object, so every lookup falls back to its default. */
    private static JSONObject read(String path) {
        // Class.getResourceAsStream resolves a path that starts with / from the class-path root,
        // not from this class's package.
        InputStream in = LegoConfigService.class.getResourceAsStream(path);
        if (in == null) {
            Log.w(TAG, "no config " + path);
            return new JSONObject();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole content is buffered and decoded as UTF-8 before parsing; a file whose top
            // level is not an object throws JSONException and ends in the catch below.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read config " + path, e);
            return new JSONObject();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static final class JsonLoader {
        private final JSONObject json;

        JsonLoader(JSONObject json) {
            this.json = json;
        }

        public String getString(String key, String defaultValue) {
            // An absent key and an explicit JSON null both give the default; other values are
            // turned into text, e.g. the number 3 becomes "3".
            return json.has(key) && !json.isNull(key) ? json.optString(key, defaultValue) : defaultValue;
        }
    }
}
