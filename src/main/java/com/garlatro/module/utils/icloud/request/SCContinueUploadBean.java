package com.garlatro.module.utils.icloud.request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One block of a resumable upload; toGetMap gives the form fields sent beside the bytes.
 */
public class SCContinueUploadBean {
    private boolean commit;
    private String currentMD5;
    private byte[] bytes;
    private String pub;
    private String suffix;
    private String trace_reserve_mark;
    private long length;
    private long offset;
    private int currentSize;
    private String uuid;
    private String sha256;

    public Map<String, Object> toGetMap() throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("commit", commit);
        map.put("currentMD5", currentMD5);
        map.put("pub", pub);
        map.put("suffix", suffix);
        map.put("trace_reserve_mark", trace_reserve_mark);
        map.put("length", length);
        map.put("offset", offset);
        map.put("currentSize", currentSize);
        map.put("uuid", uuid == null ? "" : uuid);
        map.put("sha256", sha256 == null ? "" : sha256);
        return map;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setCommit(boolean commit) {
        this.commit = commit;
    }

    public void setCurrentMD5(String currentMD5) {
        this.currentMD5 = currentMD5;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTrace_reserve_mark(String trace_reserve_mark) {
        this.trace_reserve_mark = trace_reserve_mark;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }
}
