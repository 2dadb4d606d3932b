package com.syvero.tutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from objects with Gson. Text that is empty or not JSON of the asked shape reads as null.
 */
public class JsonConversionUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /** A JSON object as a map of strings; an object with nested values keeps them as Gson reads them. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> fromJsonMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (Map<K, V>) GSON.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (JsonParseException | IllegalStateException e) {
            try {
                return (Map<K, V>) GSON.fromJson(json, Map.class);
            } catch (JsonParseException | IllegalStateException e2) {
                return null;
            }
        }
    }
}
