package com.syvero.network.exception;

/**
 * An error carried through an Rx chain: the kind of failure and the code (and message) the server
 * or the transport gave.
 */
public class RxError extends RuntimeException {

    public final int errorType;
    public final String errorCode;

    private RxError(int errorType, String errorCode, String message) {
        super(message == null ? "type " + errorType + ", code " + errorCode : message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public static RxError create(int errorType, String errorCode) {
        return new RxError(errorType, errorCode, null);
    }

    public static RxError create(int errorType, String errorCode, String message) {
        return new RxError(errorType, errorCode, message);
    }
}
