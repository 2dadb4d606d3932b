package com.syvero.network.response;

/**
 * The "meta" part of a server answer: code ("0" is success) and message.
 */
public class MetaBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
