package com.garlatro.service.body;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The body of a message. It travels as text: formatBody gives the body, formatAddition the
 * addition that stays on this device, and toBody reads both back. By default the body is the JSON
 * of the body's fields.
 */
public abstract class MessageBody<T extends MessageBody> implements Serializable {

    private static final Gson GSON = new Gson();

    public String formatBody() {
        return GSON.toJson(this);
    }

    public String formatAddition() {
        return "";
    }

    @SuppressWarnings("unchecked")
    public T toBody(String body, String addition) {
        return (T) GSON.fromJson(body, getClass());
    }

    /** The text a notification shows for this body. */
    public String getPushInfo() {
        return "";
    }
}
