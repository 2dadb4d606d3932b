/*
 * Holds one result that is fixed when built and read only through its getters; nothing is checked,
 * so a null message or null data passes through as is.
 */
package com.syvero.toongine.utils.event.bean;

/**
 * A result: code (0 success, -1 failure), message and data.
 */
public class Value {

    private final int code;
    private final String msg;
    private final Object data;

    public Value(int code, String msg, Object data) {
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

    public Object getData() {
        return data;
    }
}
