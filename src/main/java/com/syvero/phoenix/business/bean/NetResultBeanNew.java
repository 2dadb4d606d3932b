/*
 * Generic wrapper of a server reply, where T is the type of the data part.
 */
package com.syvero.phoenix.business.bean;

/**
 * The server's reply: {"code":0,"data":...}; code 0 means success.
 */
public class NetResultBeanNew<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // String concatenation prints a missing message or data as "null".
        return "NetResultBeanNew{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
