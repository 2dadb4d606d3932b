/*
 * Turns server JSON shaped as {code, message, data} into beans. org.json reads the envelope fields
 * into a TmailMetaBean, and Gson deserializes the text of the data member into the requested class
 * or type. The next overloads feed a parsed result into an RxJava Emitter. escape puts a backslash
 * before each char from a fixed set.
 */
package com.garlatro.base.utils;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garlatro.base.bean.TmailMetaBean;
import com.garlatro.base.exception.RxError;
import com.syvero.toongine.utils.log.LogUtils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.exceptions.Exceptions;

public class GsonUtils {

    private static final String TAG = "GsonUtils";

    /**
     * Returns null for an empty response or malformed JSON. A missing key leaves that part unset,
     * so the pair may hold null data. Only JSONException is caught, so a Gson syntax error in data
     * reaches the caller.
     */
    public static <T> Pair<TmailMetaBean, T> parseResponse(String response, Class<T> clz) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            TmailMetaBean meta = new TmailMetaBean();
            JSONObject object = new JSONObject(response);
            if (object.has("code")) {
                meta.setCode(object.getInt("code"));
            }
            if (object.has("message")) {
                meta.setMessage(object.getString("message"));
            }
            T t = null;
            if (object.has("data")) {
                t = gson.fromJson(object.get("data").toString(), clz);
            }
            return new Pair<TmailMetaBean, T>(meta, t);
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "parse response failed!");
        }
        return null;
    }

    /**
     * typeOfT must describe the full list type, since Gson builds the List from it.
     */
    public static <T> Pair<TmailMetaBean, List<T>> parseResponseList(String response, Type typeOfT) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            TmailMetaBean meta = new TmailMetaBean();
            JSONObject object = new JSONObject(response);
            if (object.has("code")) {
                meta.setCode(object.getInt("code"));
            }
            if (object.has("message")) {
                meta.setMessage(object.getString("message"));
            }
            List<T> data = null;
            if (object.has("data")) {
                data = gson.fromJson(object.get("data").toString(), typeOfT);
            }
            return new Pair<TmailMetaBean, List<T>>(meta, data);
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "parse response failed!");
        }
        return null;
    }

    /**
     * Ignores data; a code that cannot be read as an int raises JSONException and yields null.
     */
    public static <T> TmailMetaBean parseResponseMeta(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            TmailMetaBean meta = new TmailMetaBean();
            JSONObject object = new JSONObject(response);
            if (object.has("code")) {
                meta.setCode(object.getInt("code"));
            }
            if (object.has("message")) {
                meta.setMessage(object.getString("message"));
            }
            return meta;
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "parse response meta failed!");
        }
        return null;
    }

    /**
     * Also catches Gson's JsonSyntaxException, so malformed data returns null instead of throwing.
     */
    public static <T> T parseResponseData(String response, Class<T> clz) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JSONObject object = new JSONObject(response);
            T t = null;
            if (object.has("data")) {
                t = gson.fromJson(object.get("data").toString(), clz);
            }
            return t;
        } catch (JSONException | JsonSyntaxException e) {
            LogUtils.e(TAG, e, "parse response data failed!");
        }
        return null;
    }

    /**
     * Deserializes the whole response as the bean, envelope included.
     */
    public static <T> T parseResponseBean(String response, Class<T> clz) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(response, clz);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, e, "parse response key failed!");
        }
        return null;
    }

    public static <T> void next(Emitter<T> emitter, int responseCode,
                                String responseMessage) {
        next(emitter, null, responseCode, responseMessage);
    }

    public static <T> void next(Emitter<T> emitter, T t) {
        // The -1 and empty message matter only when t is null, where they go into the error.
        next(emitter, t, -1, "");
    }

    public static <T> void next(Emitter<T> emitter, T t, int responseCode,
                                String responseMessage) {
        // A non-null value is emitted and then completed, and onCompleted runs even after onNext
        // threw and throwOrReport received the exception. A null value emits no item and reports
        // RxError.create(2, responseCode, responseMessage) as the error instead.
        if (t != null) {
            try {
                emitter.onNext(t);
            } catch (Exception e) {
                Exceptions.throwOrReport(e, emitter);
            }
            emitter.onCompleted();
        } else {
            Exceptions.throwOrReport(
                    RxError.create(2, responseCode, responseMessage), emitter);
        }
    }

    private static Set<Character> s_repl = new HashSet<>(
            Arrays.asList('+', '-', '&', '|', '!', '(', ')', '{', '}', '[', ']', '^', '"', '~', '*', '?', ':', '\\', '/',
                    '='));

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s);

        // After the backslash goes in, i is bumped so the loop steps over the original char, which
        // moved to i+1. Example: "a+b" becomes "a\+b", and since backslash is in the set, "\"
        // becomes "\\". s must be non-null.
        for (int i = 0; i < sb.length(); ++i) {
            if (s_repl.contains(sb.charAt(i))) {
                sb.insert(i, '\\');
                ++i;
            }
        }

        return sb.toString();
    }
}
