/*
 * Holds a reply read in two steps: the constructor takes code, message and data as text, then
 * parseJson reads the paths and cookie strings from the JSON text passed to it. The fields that
 * parseJson sets stay null until it is called.
 */
package com.syvero.taip.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to authorizeNAAP: {code, message, data}; parseJson reads data's authPath, targetPath,
 * monitorPath and cookies.
 */
public class AapOut {
    private int code = -1;
    private String message;
    private String data;
    private String authPath;
    private String targetPath;
    private String monitorPath;
    private List<String> cookies;

    public AapOut(String response) {
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code", -1);
            message = json.optString("message", "");
            // Data is kept as text; a nested object comes back as its JSON string, which can then
            // be given to parseJson.
            data = json.optString("data", "");
        } catch (Exception e) {
            // Unparsable input keeps code -1 and data null; message holds the parser's error.
            message = e.getMessage();
        }
    }

    public void parseJson(String info) {
        try {
            JSONObject json = new JSONObject(info);
            authPath = json.optString("authPath", "");
            targetPath = json.optString("targetPath", "");
            monitorPath = json.optString("monitorPath", "");
            JSONArray array = json.optJSONArray("cookies");
            // Without a cookies array, cookies stays null rather than empty, so callers must check
            // for null.
            if (array != null) {
                cookies = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is kept as text, numbers and objects included.
                    cookies.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            // Only an unparsable info reaches here, because the opt calls above do not throw, and
            // then no field changes.
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getAuthPath() {
        return authPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public String getMonitorPath() {
        return monitorPath;
    }

    public List<String> getCookies() {
        return cookies;
    }
}
