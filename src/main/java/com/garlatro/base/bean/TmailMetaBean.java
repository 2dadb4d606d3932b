package com.garlatro.base.bean;

/**
 * The "code" and "message" of a server reply.
 */
public class TmailMetaBean {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
