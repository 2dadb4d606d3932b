package com.garlatro.bean;

/**
 * Posted on the RxBus when a chat's no-disturb switch changes.
 */
public class DoNotDisturbEvent {

    private boolean distrub;

    public boolean isDistrub() {
        return distrub;
    }

    public void setDistrub(boolean distrub) {
        this.distrub = distrub;
    }
}
