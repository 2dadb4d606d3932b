/*
 * Holds one conversation row as a mutable bean; each getter and setter maps straight to one field.
 * The only derived values are isNew and isSuspicious, which read single bits of status, so one
 * status int can carry several flags at once. The remaining boolean flags (top, noDisturb, VIP,
 * archived, black) are separate fields rather than status bits.
 */
package com.garlatro.service.message;

import com.garlatro.service.entitys.CdtpContact;

import java.util.List;

/**
 * A conversation of one of my temails with a talker (session id myTmail:talkerTmail): its last message, unread count, draft, ext JSON and flags. status: 1 normal, 1024 new talker, 2048 suspicious.
 */
public class CTNSession implements java.io.Serializable {

    private String sessionId;
    private String myTmail;
    private String talkerTmail;
    private int type;
    private String title;
    private String titlePinyin;
    private String avatarId;
    private int contactType;
    private String lastMsgId;
    private String lastMsgContent;
    private int lastMsgContentType;
    private int lastMsgSendStatus;
    private long lastTime;
    private long sortTime;
    private int unreadCount;
    private int groupAtMsgCount;
    private String draft;
    private String ext;
    private String stickMsgId;
    /**
     * A bit set, not a single value. The flag checks test bit 1024 and bit 2048 independently, so
     * both can be true, and status 1 alone sets neither.
     */
    private int status;
    private boolean top;
    private boolean noDisturb;
    private boolean VIP;
    private boolean archived;
    private boolean black;
    private List<CdtpContact> topicParticipantsList;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMyTmail() {
        return myTmail;
    }

    public void setMyTmail(String myTmail) {
        this.myTmail = myTmail;
    }

    public String getTalkerTmail() {
        return talkerTmail;
    }

    public void setTalkerTmail(String talkerTmail) {
        this.talkerTmail = talkerTmail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public int getLastMsgContentType() {
        return lastMsgContentType;
    }

    public void setLastMsgContentType(int lastMsgContentType) {
        this.lastMsgContentType = lastMsgContentType;
    }

    public int getLastMsgSendStatus() {
        return lastMsgSendStatus;
    }

    public void setLastMsgSendStatus(int lastMsgSendStatus) {
        this.lastMsgSendStatus = lastMsgSendStatus;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getGroupAtMsgCount() {
        return groupAtMsgCount;
    }

    public void setGroupAtMsgCount(int groupAtMsgCount) {
        this.groupAtMsgCount = groupAtMsgCount;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getStickMsgId() {
        return stickMsgId;
    }

    public void setStickMsgId(String stickMsgId) {
        this.stickMsgId = stickMsgId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Replaces the whole value. To raise one flag while keeping the others, combine with the old
     * status, e.g. getStatus() | 1024; writing 1024 alone would drop bit 1 and bit 2048.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True when bit 1024 is set, whatever the other bits. Example: status 3073 (2048 + 1024 + 1)
     * gives true here and true in isSuspicious.
     */
    public boolean isNew() {
        return (status & 1024) != 0;
    }

    /**
     * True when bit 2048 is set. Example: status 2049 gives true here and false in isNew.
     */
    public boolean isSuspicious() {
        return (status & 2048) != 0;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isVIP() {
        return VIP;
    }

    public void setVIP(boolean VIP) {
        this.VIP = VIP;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public List<CdtpContact> getTopicParticipantsList() {
        return topicParticipantsList;
    }

    /**
     * Stores the caller's list itself; later changes to that list show up here.
     */
    public void setTopicParticipantsList(List<CdtpContact> topicParticipantsList) {
        this.topicParticipantsList = topicParticipantsList;
    }
}
