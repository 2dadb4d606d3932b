package com.garlatro.chat.group.event;

/**
 * Posted on the RxBus to tell the group screens that the screens behind them must close.
 */
public class EventFragmentStatusChange {

    public static final int FLAG_FRAGMENT_CLOSE = 1;

    public int type;

    public EventFragmentStatusChange(int type) {
        this.type = type;
    }
}
