/*
 * Sends GET and POST requests through an HttpClient and turns each JSON envelope of code, message
 * and data into a typed result for the caller's NetCallback. Both methods turn the argument into a
 * Map, pass 0 or 1 as the method to HttpClient.call, and wrap the caller's callback in a String
 * callback. On code 200 the wrapper either passes the data text through or has Gson read it into
 * the type found by reflection on the callback. Any other code, or any exception while parsing,
 * goes to the wrapper's onFailure, which forwards to the caller and logs.
 */
package com.syvero.tdns.net;

import com.google.gson.Gson;
import com.syvero.tdns.entitys.NetMeta;
import com.syvero.tdns.utils.ALog;
import com.syvero.tdns.utils.Condition;
import com.syvero.tdns.utils.ReflectTool;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: NetworkClient implements , the work concrete.
 */
public class DNSNetworkClient implements NetworkClient {
    private static final String TAG = "AccountNetworkClient";


    private final HttpClient mClient;
    private final Gson mGson;

    public DNSNetworkClient(HttpClient mClient) {
        this.mClient = mClient;
        mGson = new Gson();
    }

    public DNSNetworkClient() {
        this.mClient = new DefaultOkhttpClient();
        mGson = new Gson();
    }

    @Override
    public <T> void get(String action, Object parameter,
                        Map<String, String> headers, final NetCallback<T> callback) {
        Map paramMap = null;

        // A non-Map argument is turned into JSON by Gson and read back as a Map of its fields;
        // null is not an instance of Map, so it takes this branch too.
        if (!(parameter instanceof Map)) {
            paramMap = mGson.fromJson(mGson.toJson(parameter), Map.class);
        } else if (parameter != null) {
            paramMap = (Map) parameter;
        }

        // 0 = GET
        mClient.call(0, action, paramMap, headers, new NetCallback<String>() {
            @Override
            public void onResponse(String data) {
                T result;
                try {
                    NetMeta meta = parseToNetMeata(data);
                    if (meta.getCode() == 200) {
                        // When the callback's type argument is String, the data field is passed
                        // through as text, with no Gson step.
                        String genericString = ReflectTool.tryGetGeneric(callback);
                        //如果返回结果即为string，这里的Data部分仍然是json包裹的的，所以原样返回data字段即可
                        if (Condition.equals(String.class.getName(), genericString)) {
                            result = (T) meta.getData();
                        } else {
                            Type type = ReflectTool.tryGetGsonType(callback);
                            result = mGson.fromJson(meta.getData(), type);
                        }
                    } else {
                        // Calling the wrapper's own onFailure also logs the failure, and the
                        // return keeps callback.onResponse from running as well.
                        onFailure(meta.getCode(), meta.getMessage(), null);
                        return;
                    }
                } catch (Exception e) {
                    // Errors from JSON parsing or from Gson reach the caller with code -1 and the
                    // exception's message.
                    onFailure(-1, e.getMessage(), e);
                    return;
                }
                callback.onResponse(result);
            }

            @Override
            public void onFailure(int code, String errorMsg, Throwable error) {
                callback.onFailure(code, errorMsg, error);
                ALog.e(TAG, "GET Request Fail.", error);
            }
        });

    }

    @Override
    public <T> void post(String action, Object body, Map<String, String> headers, final NetCallback<T> callback) {
        Map paramMap = null;
        if (!(body instanceof Map)) {
            String json = mGson.toJson(body);
            paramMap = mGson.fromJson(json, Map.class);
        } else {
            paramMap = (Map) body;
        }
        // 1 = POST
        mClient.call(1, action, paramMap, headers, new NetCallback<String>() {
            @Override
            public void onResponse(String data) {
                T result;
                try {
                    NetMeta meta = parseToNetMeata(data);
                    if (meta.getCode() == 200) {
                        String genericString = ReflectTool.tryGetGeneric(callback);
                        //如果返回结果即为string，这里的Data部分仍然是json包裹的的，所以原样返回data字段即可
                        if (Condition.equals(String.class.getName(), genericString)) {
                            result = (T) meta.getData();
                        } else {
                            Type type = ReflectTool.tryGetGsonType(callback);
                            result = mGson.fromJson(meta.getData(), type);
                        }
                    } else {
                        onFailure(meta.getCode(), meta.getMessage(), null);
                        return;
                    }
                } catch (Exception e) {
                    onFailure(-1, e.getMessage(), e);
                    return;
                }
                callback.onResponse(result);
            }

            @Override
            public void onFailure(int code, String errorMsg, Throwable error) {
                callback.onFailure(code, errorMsg, error);
                ALog.e(TAG, "POST Request Fail.", error);
            }

        });
    }

    /**
     * getInt and getString throw JSONException when code, message or data is absent; both callers
     * catch it and report a -1 failure.
     */
    private NetMeta parseToNetMeata(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        NetMeta meta = new NetMeta();
        meta.setCode(json.getInt("code"));
        meta.setMessage(json.getString("message"));
        meta.setData(json.getString("data"));
        return meta;
    }
}
