package com.garlatro.module.utils;

import java.util.UUID;

/**
 * Helpers for building chat messages.
 */
public final class MsgUtils {

    private MsgUtils() {
    }

    /** A new unique message id. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
