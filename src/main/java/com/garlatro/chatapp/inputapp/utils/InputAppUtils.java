/*
 * Converts an app configuration between a JSON string and an AppConfigInput bean. parseAppConfig
 * reads up to six known top-level keys and turns three of them into single beans and three into
 * lists through JsonConversionUtil. generateAppConfig reverses this by serializing each non-null
 * part on its own, keying those strings by the same names, and serializing the resulting map.
 */
package com.garlatro.chatapp.inputapp.utils;

import android.text.TextUtils;

import com.garlatro.chatapp.bean.AppConfigInput;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.chatapp.bean.JoinConfig;
import com.garlatro.chatapp.bean.MenuConfig;
import com.garlatro.chatapp.bean.OperateConfig;
import com.garlatro.chatapp.bean.SessionConfig;
import com.syvero.tutils.JsonConversionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAppUtils {

    public static AppConfigInput parseAppConfig(String appConfig) {
        // Empty input and the literal text "null" both yield null rather than an empty bean.
        if (!TextUtils.isEmpty(appConfig) && !TextUtils.equals(appConfig, "null")) {
            AppConfigInput appConfigInput = new AppConfigInput();
            try {
                JSONObject jsonObject = new JSONObject(appConfig);
                // A key missing from the JSON leaves that part null on the returned bean.
                if (jsonObject.has("joinConfig")) {
                    appConfigInput.setJoinConfig(JsonConversionUtil.fromJson(jsonObject.getString("joinConfig"), JoinConfig.class));
                }
                if (jsonObject.has("operateConfig")) {
                    appConfigInput.setOperateConfig(JsonConversionUtil.fromJson(jsonObject.getString("operateConfig"), OperateConfig.class));
                }
                if (jsonObject.has("sessionConfig")) {
                    appConfigInput.setSessionConfig(JsonConversionUtil.fromJson(jsonObject.getString("sessionConfig"), SessionConfig.class));
                }
                if (jsonObject.has("menuConfig")) {
                    // Menu, helper and input configs are JSON arrays, so they are read as lists,
                    // unlike the three single objects above.
                    appConfigInput.setMenuConfig(JsonConversionUtil.fromJsonList(jsonObject.getString("menuConfig"), MenuConfig.class));
                }
                if (jsonObject.has("helperConfig")) {
                    appConfigInput.setHelperConfig(JsonConversionUtil.fromJsonList(jsonObject.getString("helperConfig"), HelperConfig.class));
                }
                if (jsonObject.has("inputConfig")) {
                    appConfigInput.setInputConfig(JsonConversionUtil.fromJsonList(jsonObject.getString("inputConfig"), InputConfig.class));
                }
            } catch (JSONException e) {
                // A parse failure partway through still returns the bean, keeping whatever parts
                // were set before the failing key.
                e.printStackTrace();
            }
            return appConfigInput;
        }
        return null;
    }


    public static String generateAppConfig(String token, AppConfigInput appConfigInput) {
        // Returns null when the bean is null or the token is empty.
        if (appConfigInput != null && !TextUtils.isEmpty(token)) {
            // Each value is the JSON text of one part, so the output nests JSON as string values,
            // e.g. {"joinConfig":"{...}"}; parseAppConfig reads these back with getString.
            Map<String, String> map = new HashMap<String, String>();
            if (appConfigInput.getJoinConfig() != null) {
                map.put("joinConfig", JsonConversionUtil.toJson(appConfigInput.getJoinConfig()));
            }
            if (appConfigInput.getOperateConfig() != null) {
                map.put("operateConfig", JsonConversionUtil.toJson(appConfigInput.getOperateConfig()));
            }
            if (appConfigInput.getSessionConfig() != null) {
                map.put("sessionConfig", JsonConversionUtil.toJson(appConfigInput.getSessionConfig()));
            }
            if (appConfigInput.getMenuConfig() != null) {
                map.put("menuConfig", JsonConversionUtil.toJson(appConfigInput.getMenuConfig()));
            }
            if (appConfigInput.getHelperConfig() != null) {
                map.put("helperConfig", JsonConversionUtil.toJson(appConfigInput.getHelperConfig()));
            }
            if (appConfigInput.getInputConfig() != null) {
                map.put("inputConfig", JsonConversionUtil.toJson(appConfigInput.getInputConfig()));
            }
            return JsonConversionUtil.toJson(map);
        }
        return null;
    }
}
