package com.syvero.toongine.utils.event.bean;

/**
 * An event of GlobalEventBus: the key its listeners registered under, and its value.
 */
public class GlobalBean {

    private final int code;
    private final Value value;

    public GlobalBean(int code, Value value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public Value getValue() {
        return value;
    }
}
