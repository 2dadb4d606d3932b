package com.syvero.taip.entity;

/**
 * One declared directive: the CDTP command and space, the receiver and its key, and where to send.
 */
public class DeclareEntity {
    private String directId;
    private String cmdId;
    private String cmdSpace;
    private String receiver;
    private String pubKey;
    private String server;
    private int port;

    public String getDirectId() {
        return directId;
    }

    public String getCmdId() {
        return cmdId;
    }

    public String getCmdSpace() {
        return cmdSpace;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }
}
