/*
 * Serializable holder of one card as the reader page shows it, filled and read only through its
 * accessors. None of them check or copy anything, so a list is stored as the very object that was
 * passed in, and unset fields stay null or zero.
 */
package com.garlatro.card.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the card reader shows of a card: its id, whether it holds data (status 1), the name,
 * avatar, org, title, phone, addresses and the other rows.
 */
public class VcardBean implements Serializable {

    private int cardId;
    /**
     * Zero until set; only 1 marks a card that holds data, so any other value, an unset bean
     * included, means there is no card content to show.
     */
    private int cardStatus;
    private String uid;
    private String name;
    private String photo;
    private String org;
    private String title;
    private String phone;
    private List<String> tmails;
    /**
     * The rows beyond the named header fields, each with its label, value and vCard property; null
     * when never set, so a reader must check before looping.
     */
    private List<VCardListItem> vInfo;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getTmails() {
        return tmails;
    }

    public void setTmails(List<String> tmails) {
        this.tmails = tmails;
    }

    public List<VCardListItem> getvInfo() {
        return vInfo;
    }

    public void setvInfo(List<VCardListItem> vInfo) {
        this.vInfo = vInfo;
    }
}
