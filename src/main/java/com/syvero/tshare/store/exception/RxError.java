package com.syvero.tshare.store.exception;

/**
 * An error of a collection request, with the server's error code.
 */
public class RxError extends RuntimeException {
    public final int errorCode;

    public RxError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
