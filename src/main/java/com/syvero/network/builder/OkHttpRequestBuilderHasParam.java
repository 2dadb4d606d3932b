package com.syvero.network.builder;

import android.text.TextUtils;

import com.syvero.network.CoreService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds request parameters: GET puts them in the query string, POST puts them in a form body.
 */
public abstract class OkHttpRequestBuilderHasParam<T extends OkHttpRequestBuilderHasParam> extends OkHttpRequestBuilder<T> {
    Map<String, String> mParams;

    OkHttpRequestBuilderHasParam(CoreService client) {
        super(client);
    }

    /**
     * 设置上传参数
     *
     * @param params
     * @return
     */
    public T params(Map<String, String> params) {
        // The map is kept, not copied, so later params(key, value) calls write into the caller's
        // map.
        mParams = params;
        return (T) this;
    }

    public T params(String key, String value) {
        if (mParams == null) {
            // LinkedHashMap keeps insertion order, which is the order the parameters are sent in.
            mParams = new LinkedHashMap<String, String>();
        }
        mParams.put(key, value);
        return (T) this;
    }

    public T params(JSONObject jsonParams) {
        if (mParams == null) {
            mParams = new LinkedHashMap<String, String>();
        }

        String paramsEncoding = getParamsEncoding();
        Iterator<String> keys = jsonParams.keys();
        try {
            while (keys.hasNext()) {
                // Keys and values are stored as-is; the form/query builder encodes them. An
                // exception stops the loop and keeps the keys already added.
                String key = keys.next();
                mParams.put(key, encodeParameter(jsonParams, key, paramsEncoding));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) this;
    }

    private String encodeParameter(JSONObject jsonParams, String key, String paramsEncoding) {
        if (jsonParams == null || TextUtils.isEmpty(paramsEncoding)) return "";
        try {
            Object value = jsonParams.opt(key);
            // Values carry over as text; nested objects and arrays as their JSON text. Missing
            // keys and JSON null become "".
            if (value instanceof Number) {
                return String.valueOf(value);
            } else if (value instanceof String) {
                return value.toString();
            } else if (value != null && value != JSONObject.NULL) {
                return value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getParamsEncoding() {
        return "UTF-8";
    }

}
