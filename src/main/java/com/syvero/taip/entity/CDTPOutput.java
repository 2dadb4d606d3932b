package com.syvero.taip.entity;

/**
 * Reply of a CDTP request; data is the service's answer.
 */
public class CDTPOutput {
    private Object data;

    public Object getData() {
        return data;
    }
}
