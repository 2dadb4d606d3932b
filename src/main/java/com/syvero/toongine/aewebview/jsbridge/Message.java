/*
 * Holds the fields of one bridge message as strings plus an int code and converts them to and from
 * JSON. toJson writes one object, and toArrayList reads either an array of such objects or a
 * single object, so one message and a batch are handled alike. The data field is always kept as
 * text, whatever JSON type it arrived as.
 */
package com.syvero.toongine.aewebview.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the app. A call carries handlerName (module.method), data and,
 * when it wants an answer, callbackId; the answer carries that id as responseId with code, msg
 * and data.
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CODE = "code";
    private static final String MSG = "msg";

    private String callbackId;
    private String responseId;
    private String handlerName;
    private String data;
    private int code;
    private String msg;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Keys whose field is null are left out, because org.json's put removes a mapping when given
     * null. The code is always written, so a message built without setCode goes out with code 0.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(HANDLER_NAME, handlerName);
            json.put(DATA, data);
            json.put(CODE, code);
            json.put(MSG, msg);
        } catch (JSONException e) {
            // the keys are fixed and not null, so put does not fail
        }
        return json.toString();
    }

    /** The messages of a JSON array (or of one JSON object); empty when the text is no JSON. */
    public static List<Message> toArrayList(String jsonText) {
        List<Message> list = new ArrayList<>();
        if (jsonText == null) {
            return list;
        }
        try {
            // Trimming lets whitespace or a newline before the bracket still be read as an array.
            String text = jsonText.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJson(array.getJSONObject(i)));
                }
            } else {
                list.add(fromJson(new JSONObject(text)));
            }
        } catch (JSONException e) {
            // One bad element empties the whole result, so callers never get a partial batch: for
            // [{...}, 5] the second getJSONObject throws and the first message, already added, is
            // dropped.
            list.clear();
        }
        return list;
    }

    private static Message fromJson(JSONObject json) {
        Message message = new Message();
        message.setCallbackId(json.optString(CALLBACK_ID, null));
        message.setResponseId(json.optString(RESPONSE_ID, null));
        message.setHandlerName(json.optString(HANDLER_NAME, null));
        // Data that arrives as a nested object, array or number is stored as its JSON text, so
        // {"a":1} becomes the string {"a":1}; a JSON null or a missing key becomes Java null.
        Object data = json.opt(DATA);
        message.setData(data == null || data == JSONObject.NULL ? null : data.toString());
        // A missing code reads as 0.
        message.setCode(json.optInt(CODE));
        message.setMsg(json.optString(MSG, null));
        return message;
    }
}
