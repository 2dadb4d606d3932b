/*
 * Acts as a plain holder for the edit page's arguments. Each getter returns what its setter
 * stored, unset fields keep Java defaults (null, 0, false), and nothing is checked. Because it is
 * Serializable, a non-null contact must also be serializable, or writing the object throws
 * NotSerializableException.
 */
package com.garlatro.card.bean;

import com.garlatro.service.entitys.CdtpContact;

import java.io.Serializable;

/**
 * What the card edit page is opened with (Intent extra "edit_vcard_params"): the card's vCard
 * and id, whose card it is (mine, or the contact's), my address and where the edit comes from.
 */
public class EditVcardParams implements Serializable {

    private String targetTmail;
    private String mTmail;
    private String vcardinfo;
    /**
     * An int, so zero is also what an unset id reads as.
     */
    private int cardid;
    private int source;
    /**
     * Read through isIsmSelf and written through setIsmSelf.
     */
    private boolean ismSelf;
    /**
     * Read through isDefault and written through setDefault, which share the field's name.
     */
    private boolean isDefault;
    /**
     * Defaults to null. Serializing this object also serializes the contact.
     */
    private CdtpContact tcreaderCdtpContact;

    public String getTargetTmail() {
        return targetTmail;
    }

    public void setTargetTmail(String targetTmail) {
        this.targetTmail = targetTmail;
    }

    public String getmTmail() {
        return mTmail;
    }

    public void setmTmail(String mTmail) {
        this.mTmail = mTmail;
    }

    public String getVcardinfo() {
        return vcardinfo;
    }

    public void setVcardinfo(String vcardinfo) {
        this.vcardinfo = vcardinfo;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isIsmSelf() {
        return ismSelf;
    }

    public void setIsmSelf(boolean ismSelf) {
        this.ismSelf = ismSelf;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public CdtpContact getTcreaderCdtpContact() {
        return tcreaderCdtpContact;
    }

    public void setTcreaderCdtpContact(CdtpContact tcreaderCdtpContact) {
        this.tcreaderCdtpContact = tcreaderCdtpContact;
    }
}
