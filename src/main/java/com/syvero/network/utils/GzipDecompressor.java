/*
 * Inflates a gzip byte array into a string, copying 256 bytes at a time into an in-memory buffer
 * until the stream reports its end.
 */
package com.syvero.network.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipDecompressor implements Decompressor {

    @Override
    public String uncompress(byte[] buffer) throws IOException {
        // Null or empty input returns null instead of throwing; the JSON caller maps null to "".
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        int ret;
        byte[] temp = new byte[256];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        // The GZIPInputStream constructor reads the gzip header here, so input that is not gzip
        // throws IOException before the loop starts.
        GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);

        try {
        while (true) {
            ret = gZIPInputStream.read(temp);
            if (ret < 0) {
                break;
            }
            byteArrayOutputStream.write(temp, 0, ret);
        }
        } finally {
            gZIPInputStream.close();
        }

        // Bytes are decoded with the platform default charset.
        return byteArrayOutputStream.toString();
    }

}
