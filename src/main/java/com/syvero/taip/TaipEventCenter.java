/*
 * Keeps one process-wide list of observers and hands each event to each of them synchronously, in
 * registration order, calling the method that matches the event's type. The copy-on-write list
 * lets observers register or unregister during a send; that send still iterates the list as it was
 * when it began.
 */
package com.syvero.taip;

import com.syvero.taip.events.Event;
import com.syvero.taip.events.NetEvent;
import com.syvero.taip.events.RefreshCacheEvent;
import com.syvero.taip.interfaces.TaipObserverAdapt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands taip events to the registered observers, on the sender's thread.
 */
public class TaipEventCenter {
    private static final TaipEventCenter INSTANCE = new TaipEventCenter();
    private final List<TaipObserverAdapt> mObservers = new CopyOnWriteArrayList<>();

    public static TaipEventCenter getInstance() {
        return INSTANCE;
    }

    public void register(TaipObserverAdapt observer) {
        // Null and already-registered observers are ignored, so one observer is called at most
        // once per event.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unRegister(TaipObserverAdapt observer) {
        mObservers.remove(observer);
    }

    public void clear() {
        mObservers.clear();
    }

    public void sendEvent(Event event) {
        for (TaipObserverAdapt observer : mObservers) {
            // Events of any other type, and null, reach no observer method.
            if (event instanceof NetEvent) {
                observer.onNetEvent((NetEvent) event);
            } else if (event instanceof RefreshCacheEvent) {
                observer.onRefreshCache((RefreshCacheEvent) event);
            }
        }
    }
}
