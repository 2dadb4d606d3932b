/*
 * Converts any object to JSON. A String is parsed directly as JSON text; any other object is
 * serialized with Gson and then re-parsed into an org.json JSONObject. Both methods return an
 * empty object for null input. When parsing fails, beanToJson returns "" and beanToJsonObject
 * returns an empty object.
 */
package com.syvero.network.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public final class NetWorkUtil {

    public static String beanToJson(Object object) {
        if (object == null) {
            return new JSONObject().toString();
        }

        JSONObject jsonObject = null;
        try {
            if (object instanceof String) {
                jsonObject = new JSONObject(object.toString());
            } else {
                String jsonString = new Gson().toJson(object);
                jsonObject = new JSONObject(jsonString);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return jsonObject == null ? "" : jsonObject.toString();
    }

    public static JSONObject beanToJsonObject(Object object) {
        if (object == null) {
            return new JSONObject();
        }

        JSONObject jsonObject = null;
        try {
            if (object instanceof String) {
                jsonObject = new JSONObject(object.toString());
            } else {
                String jsonString = new Gson().toJson(object);
                jsonObject = new JSONObject(jsonString);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return jsonObject == null ? new JSONObject() : jsonObject;
    }

}
