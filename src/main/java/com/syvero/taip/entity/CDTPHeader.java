/*
 * Holds the header fields of one CDTP request: the identifiers of the device and packet, the
 * encryption method, the command and its space, both parties with their keys, and the target
 * address. It has setters and no getters, so the fields can be read only inside the class or by
 * reflection.
 */
package com.syvero.taip.entity;

/**
 * Header of a CDTP request sent through toon://chat/sendCdtpRequest.
 */
public class CDTPHeader {
    private String deviceId;
    private String packetId;
    /**
     * Int fields that are never set stay 0, and string fields stay null.
     */
    private int dataEncryptionMethod;
    private int command;
    private int commandspace;
    private String sender;
    private String senderPK;
    private String receiver;
    private String receiverPK;
    private String targetAddress;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setDataEncryptionMethod(int dataEncryptionMethod) {
        this.dataEncryptionMethod = dataEncryptionMethod;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setCommandspace(int commandspace) {
        this.commandspace = commandspace;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderPK(String senderPK) {
        this.senderPK = senderPK;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverPK(String receiverPK) {
        this.receiverPK = receiverPK;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }
}
