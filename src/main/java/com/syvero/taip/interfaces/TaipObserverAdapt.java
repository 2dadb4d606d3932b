package com.syvero.taip.interfaces;

import com.syvero.taip.events.NetEvent;
import com.syvero.taip.events.RefreshCacheEvent;

/**
 * Observer of TaipEventCenter; override the events of interest.
 */
public class TaipObserverAdapt {

    public void onNetEvent(NetEvent event) {
    }

    public void onRefreshCache(RefreshCacheEvent event) {
    }
}
