/*
 * Serializable data object for a mail-style address and its display data: address, nickname,
 * avatar, ids, source and type codes, spelled nickname, subtitle, info URL, alias, card id and
 * public key. Most accessors store and return fields as given. getNickname and getAvatar turn null
 * into "", and getFirstLetter derives an index letter from the spelled nickname. TmailAddress
 * extends it and overrides the myTmail accessors.
 */
package com.garlatro.service.message;

import com.solbeto.router.interfaces.IRouter;

import java.io.Serializable;

public class TmailDetail implements Serializable, IRouter {
    private String tmail;
    private String nickname;
    private String avatar;
    private String tuid;
    private String myTmail;
    private int src;
    private int type;
    private int chatType;
    /**
     * Input to getFirstLetter; when it is null or empty, the entry is indexed under "#".
     */
    private String nicknamespell;
    private String subtitle;
    private String infourl;
    private String alias;
    private long cardId;
    private String pubKey;

    /**
     * Never returns null: a null nickname comes back as "", while an empty string set by a caller
     * is returned as is.
     */
    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Same null-to-"" rule as getNickname, so an unset avatar yields an empty string rather than
     * null.
     */
    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getTmail() {
        return tmail;
    }

    public void setTmail(String tmail) {
        this.tmail = tmail;
    }

    public String getMyTmail() {
        return myTmail;
    }

    public void setMyTmail(String myTmail) {
        this.myTmail = myTmail;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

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

    public String getNicknamespell() {
        return nicknamespell;
    }

    public void setNicknamespell(String nicknamespell) {
        this.nicknamespell = nicknamespell;
    }

    /**
     * The getter is spelled getSubTitle and the setter setSubtitle; both read and write the same
     * subtitle field.
     */
    public String getSubTitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getInfourl() {
        return infourl;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    /**
     * Takes the first char of the spelled nickname unchanged in case: "zhangsan" gives "z",
     * "Zhang" gives "Z". A null or empty spell gives "#", so entries without a spelling group
     * together.
     */
    public String getFirstLetter(){
        String nickSpell = getNicknamespell();
        if (nickSpell != null && nickSpell.length() > 0) {
            return nickSpell.substring(0, 1);
        }
        return "#";
    }
}
