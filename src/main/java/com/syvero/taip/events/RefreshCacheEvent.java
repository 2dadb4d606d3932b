package com.syvero.taip.events;

/**
 * Sent when the WebView reaches a path that the server asked to monitor: its cached data is stale.
 */
public class RefreshCacheEvent implements Event {
}
