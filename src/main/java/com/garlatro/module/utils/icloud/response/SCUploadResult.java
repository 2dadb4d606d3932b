package com.garlatro.module.utils.icloud.response;

/**
 * Reply to one upload block: the stored length so far and the upload's uuid; fileId and pubUrl
 * once the file is complete.
 */
public class SCUploadResult {
    private String fileId;
    private long offset;
    private String uuid;
    private String pubUrl;

    public String getFileId() {
        return fileId;
    }

    public long getOffset() {
        return offset;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPubUrl() {
        return pubUrl;
    }
}
