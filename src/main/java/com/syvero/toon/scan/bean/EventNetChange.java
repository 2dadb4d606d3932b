package com.syvero.toon.scan.bean;

/**
 * Sent on the RxBus when the network comes or goes.
 */
public class EventNetChange {
    public boolean isConnect;

    public EventNetChange(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
