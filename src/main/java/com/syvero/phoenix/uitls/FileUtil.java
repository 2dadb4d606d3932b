package com.syvero.phoenix.uitls;

import java.io.File;

/**
 * Deletes cached splash files.
 */
public class FileUtil {

    /** Deletes a file, or a folder with everything in it. */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public boolean deletePath(String path) {
        return path != null && deleteFile(new File(path));
    }
}
