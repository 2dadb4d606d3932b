package com.garlatro.chat.group.event;

/**
 * Posted on the RxBus when the number of pending join requests of a group changed.
 */
public class EventGroupApplyChange {

    private final int applyNumber;

    public EventGroupApplyChange(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public int getApplyNumber() {
        return applyNumber;
    }
}
