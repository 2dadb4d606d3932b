/*
 * A mutable serializable record for one search hit of any kind, reached through
 * CdtpAllTypeSearchSubItem.getObjData and the lists in CdtpContactSearchBean.SubTypeMapBean. The
 * setters store what they are given without checks, so nulls and any int codes pass through
 * unchanged. Any field left unset reads back as null, 0 or false. A file hit can carry its details
 * in a nested CdtpAllFileType.
 */
package com.garlatro.service.entitys;

/**
 * One search hit: a contact, group, session, message or file, with where it was found.
 */
public class CdtpAllMiniElement implements java.io.Serializable {

    /**
     * An int code with no constants defined in this class, so the meaning of each value comes from
     * the code that fills it.
     */
    private int type;
    /**
     * Also a bare int code; nothing here checks it against type or keeps the two consistent.
     */
    private int chatType;
    /**
     * There are four separate address fields: myTemail, talkerTemail, temail and groupTemail. Each
     * is set on its own, and none is filled in from another.
     */
    private String myTemail;
    private String talkerTemail;
    private String temail;
    private String groupTemail;
    private String groupName;
    private String sessionId;
    private String msgId;
    private String name;
    private String title;
    private String from;
    private String to;
    private String content;
    /**
     * Kept as a plain long. This class fixes no unit and does no conversion.
     */
    private long lastMsgTime;
    private String avatar;
    private int avatarType;
    /**
     * Stored as given, with no range check; zero is the value before it is set.
     */
    private int currNum;
    /**
     * The nested file details stay null until setFileContent is called. The getter hands back the
     * same instance, so changes made through it show up in this hit.
     */
    private CdtpAllFileType fileContent;
    /**
     * Starts false and changes only through setPhoneContact.
     */
    private boolean phoneContact;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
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

    public String getTemail() {
        return temail;
    }

    public void setTemail(String temail) {
        this.temail = temail;
    }

    public String getGroupTemail() {
        return groupTemail;
    }

    public void setGroupTemail(String groupTemail) {
        this.groupTemail = groupTemail;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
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

    public int getCurrNum() {
        return currNum;
    }

    public void setCurrNum(int currNum) {
        this.currNum = currNum;
    }

    public CdtpAllFileType getFileContent() {
        return fileContent;
    }

    public void setFileContent(CdtpAllFileType fileContent) {
        this.fileContent = fileContent;
    }

    public boolean isPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(boolean phoneContact) {
        this.phoneContact = phoneContact;
    }
}
