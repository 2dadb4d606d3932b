package com.syvero.network.utils;

import java.io.IOException;

/**
 * Turns a compressed answer body into its text.
 */
public interface Decompressor {

    String uncompress(byte[] buffer) throws IOException;
}
