/*
 * Groups a topic's sending contact with lists of receivers and copies, all as CdtpContact. The
 * lists are kept and returned by reference, so changing a returned list changes this object. An
 * unset list reads as null, not as an empty list.
 */
package com.garlatro.service.entitys;

import java.util.List;

/**
 * The sender, receivers and copies of a topic.
 */
public class CdtpTopicParticipants implements java.io.Serializable {

    private CdtpContact contact;
    private List<CdtpContact> receivers;
    private List<CdtpContact> ccs;

    public CdtpContact getContact() {
        return contact;
    }

    public void setContact(CdtpContact contact) {
        this.contact = contact;
    }

    public List<CdtpContact> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<CdtpContact> receivers) {
        this.receivers = receivers;
    }

    public List<CdtpContact> getCcs() {
        return ccs;
    }

    public void setCcs(List<CdtpContact> ccs) {
        this.ccs = ccs;
    }
}
