package com.garlatro.module.utils.icloud.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    /** size bytes of the file from offset. */
    public static byte[] toByteArray2(String path, long offset, int size) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[size];
            file.seek(offset);
            file.readFully(bytes);
            return bytes;
        }
    }
}
