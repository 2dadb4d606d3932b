package com.garlatro.chat.topic.participants;

import com.garlatro.service.entitys.CdtpContact;

/**
 * One row of the topic participants list: a tip line (show type 1) or a participant (show type 2).
 */
public class ParticipantsBean {

    private final int showType;
    private CdtpContact contact;
    private String text;

    public ParticipantsBean(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public CdtpContact getContact() {
        return contact;
    }

    public void setContact(CdtpContact contact) {
        this.contact = contact;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
