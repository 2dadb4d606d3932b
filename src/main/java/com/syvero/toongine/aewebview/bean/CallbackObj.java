package com.syvero.toongine.aewebview.bean;

/**
 * The answer of a bridge call: code 0 is success, msg says what happened and data is the payload
 * (JSON text).
 */
public class CallbackObj {
    private final int code;
    private final String msg;
    private final String data;

    public CallbackObj(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
