/*
 * Wraps one lazily created Gson instance in helpers that tolerate null input. toJson gives an
 * empty string for null, and both fromJson variants give null for empty text or malformed JSON
 * instead of throwing.
 */
package com.syvero.taip.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class TaipJsonUtil {
    private static Gson mGson;

    private TaipJsonUtil() {
    }

    private static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    public static String toJson(Object src) {
        // An object whose toString is empty, such as the empty String, also becomes "" and is not
        // serialised.
        if (src == null || TextUtils.isEmpty(src.toString())) {
            return "";
        }
        return getGson().toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return getGson().fromJson(json, classOfT);
            }
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return getGson().fromJson(json, type);
            }
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

}
