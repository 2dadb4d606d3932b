package com.garlatro.chat.single.bean;

/**
 * Posted on the RxBus when the no-disturb switch of a single chat changed.
 */
public class DisturbStatusEvent {
}
