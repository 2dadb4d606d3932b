/*
 * A mutable serializable card record in which the vCard text in content sits beside the displayed
 * fields. The class never derives one from the other, so replacing content leaves name, org, title
 * and signature unchanged. Callers must keep them in step.
 */
package com.garlatro.service.entitys;

/**
 * One of my cards: its vCard text (content) and the fields shown from it.
 */
public class CdtpCard implements java.io.Serializable {

    /**
     * An int, as in ItemInfoBean. CdtpContact keeps myCardId as a long, so moving that value into
     * here needs a narrowing cast.
     */
    private int cardId;
    private String temail;
    private String name;
    private String avatar;
    private int avatarType;
    /**
     * Held as raw text; nothing in this class parses it or checks that it is a valid vCard.
     */
    private String content;
    private String org;
    private String title;
    private String signature;
    /**
     * Read through isDefault() and written through setDefault(boolean), so the property name drops
     * the "is" prefix of the field.
     */
    private boolean isDefault;
    /**
     * setOrg is overloaded: a boolean argument sets this flag and a String argument sets org. The
     * static type of the argument decides which field changes.
     */
    private boolean isOrg;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select;
    /**
     * Kept apart from name and never computed from it here; setting name leaves namePinyin
     * unchanged.
     */
    private String namePinyin;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getTemail() {
        return temail;
    }

    public void setTemail(String temail) {
        this.temail = temail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isOrg() {
        return isOrg;
    }

    public void setOrg(boolean isOrg) {
        this.isOrg = isOrg;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }
}
