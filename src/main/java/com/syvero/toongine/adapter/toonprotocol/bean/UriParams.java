/*
 * Parses a URI's parameters into a string-keyed map and offers typed getters with defaults. If the
 * URL carries "?params=", everything after that marker is read as one JSON object. Otherwise, or
 * when that JSON fails to parse, the ordinary query parameters are used. The map stays mutable and
 * is shared through getParams and append, which RouterToongine uses to add the activity before
 * routing.
 */
package com.syvero.toongine.adapter.toonprotocol.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.syvero.toongine.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UriParams {
    /**
     * Matched as a raw substring of the whole URL; the text from its first occurrence to the end
     * is taken as the JSON.
     */
    public static final String PARAMS_SPAER = "?params=";
    public Map<String, Object> params = new HashMap<>();
    private Uri mUri;

    public UriParams(Uri uri) {
        mUri = uri;
        String url = mUri.toString();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlParamsStr = null;
        if (url.contains(PARAMS_SPAER)) {
            urlParamsStr = url.substring(url.indexOf(PARAMS_SPAER) + PARAMS_SPAER.length(), url.length());
        }

        if (urlParamsStr == null) {
            getParamsFromUri(uri);
            return;
        }
        try {
            // Entries go into a local map that replaces the field only after every key converts,
            // so a parse error falls back with the field still empty.
            HashMap<String, Object> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject(urlParamsStr);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = jsonObject.get(key);
                // Decimal and long numbers become plain-notation strings, for example 1.0E7
                // becomes "10000000", so getLong and getDouble read them through their String
                // branches. Integer and Boolean values keep their types.
                if (value instanceof Double || value instanceof Float || value instanceof Long) {
                    value = new BigDecimal(value.toString()).toPlainString();
                }

                // Nested objects and arrays are kept as their JSON text.
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    value = value.toString();
                }
                params.put(key, value);
            }
            this.params = params;
        } catch (Exception e) {
            LogUtils.d("UriParams", "params parse error");
            // For a "?params=" URL, this fallback stores the Uri-decoded text after "params="
            // under the key "params".
            getParamsFromUri(uri);
        }
    }

    /**
     * Copies the given entries; a null map yields an empty map and no Uri.
     */
    public UriParams(Map<String, Object> params) {
        if (params != null)
            this.params.putAll(params);
    }

    /**
     * Values are the decoded query strings. For a repeated key, only the first value is kept,
     * because getQueryParameter returns that one.
     */
    private void getParamsFromUri(Uri uri) {
        Set<String> queryKeys = uri.getQueryParameterNames();
        for (String key : queryKeys) {
            String value = uri.getQueryParameter(key);
            params.put(key, value);
        }
    }

    public Object getObject(String key) {
        return params.get(key);
    }

    /**
     * Any non-null value is turned into text, so a Boolean true returns "true"; a missing key
     * returns null.
     */
    public String getString(String key) {
        String result = null;

        Object obj = params.get(key);
        if (obj != null) {
            try {
                result = String.valueOf(obj);
            } catch (Exception e) {
                result = null;
            }
        }


        return result;
    }

    /**
     * Only Integer and String values are read. A Long, or a string that is not a whole number such
     * as "2.5", returns defValue.
     */
    public int getInt(String key, int defValue) {
        int result = defValue;
        Object obj = params.get(key);
        if (obj instanceof Integer) {
            result = (Integer) obj;
        } else if (obj instanceof String) {
            try {
                result = Integer.parseInt((String) obj);
            } catch (Exception e) {
                result = defValue;
            }
        }
        return result;
    }


    /**
     * Accepts Long, Integer and numeric String values, which covers the string form JSON longs are
     * stored in; anything else gives defValue.
     */
    public long getLong(String key, long defValue) {
        long result = defValue;
        Object obj = params.get(key);
        if (obj instanceof Long) {
            result = (Long) obj;
        } else if (obj instanceof Integer) {
            result = Long.parseLong(obj.toString());
        } else if (obj instanceof String) {
            try {
                result = Long.parseLong((String) obj);
            } catch (Exception e) {
                result = defValue;
            }
        }
        return result;
    }


    /**
     * A string parses as true only when it equals "true" ignoring case; any other string gives
     * false, not defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;
        Object obj = params.get(key);
        if (obj instanceof Boolean) {
            result = (Boolean) obj;
        } else if (obj instanceof String) {
            try {
                result = Boolean.parseBoolean((String) obj);
            } catch (Exception e) {
                result = defValue;
            }
        }
        return result;
    }

    /**
     * JSON decimals arrive here as strings, so "2.5" parses to 2.5. An Integer value is not
     * converted and gives defValue.
     */
    public double getDouble(String key, double defValue) {
        double result = defValue;
        Object obj = params.get(key);
        if (obj instanceof Double) {
            result = (Double) obj;
        } else if (obj instanceof String) {
            try {
                result = Double.parseDouble((String) obj);
            } catch (Exception e) {
                result = defValue;
            }
        }
        return result;
    }

    /**
     * Takes no default: a missing key or a value of another type gives 0f.
     */
    public float getFloat(String key) {
        float result = 0f;
        Object obj = params.get(key);

        if (obj instanceof Float) {
            result = (Float) obj;
        } else if (obj instanceof String) {
            result = Float.valueOf(obj.toString());
        } else if (obj instanceof Integer) {
            result = Float.parseFloat(obj.toString());
        }
        return result;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are seen by every getter.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void append(String key, Object value) {
        params.put(key, value);
    }

    public Uri getUri() {
        return mUri;
    }
}
