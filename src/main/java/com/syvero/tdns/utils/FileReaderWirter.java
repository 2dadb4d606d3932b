/*
 * Reads and writes a whole file as UTF-8 text, logging I/O failures instead of throwing them.
 */
package com.syvero.tdns.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file UTF-8 text read and write for the cached routing table.
 */
public class FileReaderWirter {

    /** A missing or unreadable file gives "". */
    public static String readToString(String path) {
        File file = new File(path);
        // A missing file returns at once without logging; only read errors are logged.
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream, and decodes only at the end, so a
            // multi-byte character split across two chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            ALog.e("FileReaderWirter", "read " + path, e);
            return "";
        }
    }

    public static void writeToString(String path, String content) {
        // FileOutputStream truncates an existing file, so the write replaces its content; a failed
        // write can leave the file empty or partial.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            ALog.e("FileReaderWirter", "write " + path, e);
        }
    }
}
