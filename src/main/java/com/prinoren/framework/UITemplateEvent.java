package com.prinoren.framework;

/**
 * An event of the host template for its windows: the event type (1 when a window's tab is
 * selected) and the tab shown at that moment.
 */
public class UITemplateEvent {

    private final int eventType;
    private final int currentTabPosition;

    public UITemplateEvent(int eventType, int currentTabPosition) {
        this.eventType = eventType;
        this.currentTabPosition = currentTabPosition;
    }

    public int getEventType() {
        return eventType;
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }
}
