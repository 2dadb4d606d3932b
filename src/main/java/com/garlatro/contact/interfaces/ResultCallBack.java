package com.garlatro.contact.interfaces;

/**
 * The outcome of a contact data request: its value, or the exception it failed with.
 */
public interface ResultCallBack {

    void success(Object result);

    void fail(Object error);
}
