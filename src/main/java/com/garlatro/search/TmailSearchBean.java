/*
 * Holds the data for one search result row as plain fields with getters and setters. It has no
 * checks or defaults beyond Java's own, so searchType decides which of message, cMesssage, session
 * or contact the builder must fill. The other three reference fields stay null unless set.
 */
package com.garlatro.search;

import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TNMessage;

/**
 * One row of the local or cloud search: a message (1001), a session (1002/1003) or a contact
 * (1004), with the title and avatar shown for it.
 */
public class TmailSearchBean {

    /**
     * Left at 0 until set. The row code reads it to pick which of the referenced objects to show.
     */
    private int searchType;
    private String myTemail;
    private String talkerTemail;
    private String title;
    /**
     * Kept separately from title and never derived from it here. Whoever sets title must also set
     * this for pinyin matching.
     */
    private String titlePinyin;
    private String avatar;
    /**
     * An int flag with Java's default of 0 until setAvatarType is called.
     */
    private int avatarType;
    private String emlTitle;
    private TNMessage message;
    /**
     * The field and accessor names carry the extra 's' as written. Renaming them changes the
     * getter and setter names its callers use.
     */
    private CTNMessage cMesssage;
    private CTNSession session;
    private CdtpContact contact;
    /**
     * False until setFirst(true) is called. Nothing here sets it from the list position.
     */
    private boolean first;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getMyTemail() {
        return myTemail;
    }

    public void setMyTemail(String myTemail) {
        this.myTemail = myTemail;
    }

    public String getTalkerTemail() {
        return talkerTemail;
    }

    public void setTalkerTemail(String talkerTemail) {
        this.talkerTemail = talkerTemail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlePinyin() {
        return titlePinyin;
    }

    public void setTitlePinyin(String titlePinyin) {
        this.titlePinyin = titlePinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public String getEmlTitle() {
        return emlTitle;
    }

    public void setEmlTitle(String emlTitle) {
        this.emlTitle = emlTitle;
    }

    public TNMessage getMessage() {
        return message;
    }

    public void setMessage(TNMessage message) {
        this.message = message;
    }

    public CTNMessage getcMesssage() {
        return cMesssage;
    }

    public void setcMesssage(CTNMessage cMesssage) {
        this.cMesssage = cMesssage;
    }

    public CTNSession getSession() {
        return session;
    }

    public void setSession(CTNSession session) {
        this.session = session;
    }

    public CdtpContact getContact() {
        return contact;
    }

    public void setContact(CdtpContact contact) {
        this.contact = contact;
    }

    /**
     * Returns only what the builder stored. No other field is consulted.
     */
    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
