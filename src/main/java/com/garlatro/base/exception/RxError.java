package com.garlatro.base.exception;

/**
 * Error carried through an Rx chain: the kind of failure and the code the server gave.
 */
public class RxError extends RuntimeException {

    private RxError(String message) {
        super(message);
    }

    public static RxError create(int errorType, int errorCode) {
        return create(errorType, errorCode, null);
    }

    public static RxError create(int errorType, int errorCode, String message) {
        return new RxError("type " + errorType + ", code " + errorCode + (message == null ? "" : ": " + message));
    }
}
