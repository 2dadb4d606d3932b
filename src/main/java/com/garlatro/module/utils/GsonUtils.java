package com.garlatro.module.utils;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads JSON into beans.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /**
     * first tells whether the text was read, second is the bean (null when it was not); null for
     * empty text.
     */
    public static <T> Pair<Boolean, T> parseResponse(String json, Class<T> clz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            T bean = GSON.fromJson(json, clz);
            return new Pair<>(bean != null, bean);
        } catch (JsonParseException e) {
            return new Pair<>(false, null);
        }
    }
}
