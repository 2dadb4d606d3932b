/*
 * Parses a JSON reply into code, message and uiic, and also carries a taip URL and target path
 * that callers set afterwards.
 */
package com.syvero.taip.entity;

import org.json.JSONObject;

/**
 * Reply to getProxyInfo: {code, message, data:{uiic}}, plus the taip url asked and the target path
 * found later.
 */
public class AapInfoOut {
    /**
     * -1 remains when the reply is not JSON or has no code.
     */
    private int code = -1;
    private String message;
    private String uiic;
    private String taipUrl;
    private String targetPath;

    public AapInfoOut(String response) {
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code", -1);
            message = json.optString("message", "");
            JSONObject data = json.optJSONObject("data");
            // When data is not an object, its plain string value becomes uiic, so
            // {"data":{"uiic":"u1"}} and {"data":"u1"} both give "u1".
            uiic = data == null ? json.optString("data", "") : data.optString("uiic", "");
        } catch (Exception e) {
            // Unparsable input keeps code -1, leaves uiic null and puts the parser's error text in
            // message.
            message = e.getMessage();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUiic() {
        return uiic;
    }

    public String getTaipUrl() {
        return taipUrl;
    }

    public void setTaipUrl(String taipUrl) {
        this.taipUrl = taipUrl;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
