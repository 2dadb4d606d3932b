package com.syvero.toongine.utils.event;

/** Receives one value. */
public interface ICallback<T> {
    void call(T t);
}
