/*
 * The offered build's title, version name and download address, with getters only.
 */
package com.syvero.tupdateversion.bean;

/**
 * A newer build offered by the server.
 */
public class CheckVersionOutput {
    private String title;
    private String version;
    private String downloadUrl;

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
