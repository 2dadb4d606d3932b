/*
 * Holds one row of a group's member data, with one field per attribute and plain getters and
 * setters. The only logic is in the avatar lookup, which falls back to the head image, and in the
 * admin check on the type code. Instances are Java-serializable, and every field is a String, a
 * primitive or a boolean.
 */
package com.garlatro.bean.chat;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A member of a group chat, or an applicant to it (status 3 applying, 0 approved, 5 rejected).
 * type: 0 member, 1 admin, 2 owner.
 */
public class TNPGroupChatMember implements Serializable {

    private String memberTmail;
    private String groupTmail;
    private String nickname;
    private String nicknamePinYin;
    private String titlePinYin;
    private String headImage;
    private String memberVCard;
    private long memberCardId;
    private String avatarId;
    private String title;
    /**
     * Role code read by isAdmin: 1 and 2 count as admin, and 0 or any other value does not.
     */
    private int type;
    /**
     * Application state code, kept apart from type, so an applicant and a member can carry the
     * same type.
     */
    private int status;
    private String ext;
    private long timestamp;
    /**
     * Flag that is set by setDeleted; no other code in this class changes it.
     */
    private boolean deleted;

    public String getMemberTmail() {
        return memberTmail;
    }

    public void setMemberTmail(String memberTmail) {
        this.memberTmail = memberTmail;
    }

    public String getGroupTmail() {
        return groupTmail;
    }

    public void setGroupTmail(String groupTmail) {
        this.groupTmail = groupTmail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNicknamePinYin() {
        return nicknamePinYin;
    }

    public void setTitlePinYin(String titlePinYin) {
        this.titlePinYin = titlePinYin;
    }

    public void setNicknamePinYin(String nicknamePinYin) {
        this.nicknamePinYin = nicknamePinYin;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMemberVCard() {
        return memberVCard;
    }

    public void setMemberVCard(String memberVCard) {
        this.memberVCard = memberVCard;
    }

    public long getMemberCardId() {
        return memberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }

    public String getAvatarId() {
        return avatarId;
    }

    /** The member's avatar for the viewer myTmail: the one resolved for the list, else the member's own head image. */
    public String getAvatarId(String myTmail) {
        // TextUtils.isEmpty treats null and "" alike, so avatarId "" with headImage "h.png" gives
        // "h.png". When both are unset the result is headImage, which may be null.
        return !TextUtils.isEmpty(avatarId) ? avatarId : headImage;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isAdmin() {
        // Owner (2) and admin (1) both count, so only type 0 or an unknown code returns false.
        return type == 1 || type == 2;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
