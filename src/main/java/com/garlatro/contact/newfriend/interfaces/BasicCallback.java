/*
 * Generic callback with one method that receives a single result of type T.
 */
package com.garlatro.contact.newfriend.interfaces;

public interface BasicCallback<T> {
    void callback(T result);
}
