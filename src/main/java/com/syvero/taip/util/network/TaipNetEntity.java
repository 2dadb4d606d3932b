package com.syvero.taip.util.network;

/**
 * Reply of the declaration service: {code, message, data}, data being one declaration or a list.
 */
class TaipNetEntity {
    private int code;
    private String message;
    private Object data;

    Object getData() {
        return data;
    }
}
