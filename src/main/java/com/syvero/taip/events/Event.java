package com.syvero.taip.events;

/**
 * Something TaipEventCenter hands to its observers.
 */
public interface Event {
}
