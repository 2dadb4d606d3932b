/*
 * A mutable serializable record with no logic: the setters store values unchecked, and a new
 * instance reads null for its strings and 0 for its ints.
 */
package com.garlatro.service.entitys;

/**
 * How a sender is shown: name, avatar and the card it speaks with.
 */
public class ItemInfoBean implements java.io.Serializable {

    private String nickName;
    private String avatar;
    private int avatarType;
    /**
     * An int like CdtpCard.cardId, so a card id can be copied between the two classes without a
     * cast.
     */
    private int cardId;
    /**
     * vcf is kept as text next to nickName and avatar. Nothing parses it or refreshes those fields
     * from it, so they can disagree.
     */
    private String vcf;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getVcf() {
        return vcf;
    }

    public void setVcf(String vcf) {
        this.vcf = vcf;
    }
}
