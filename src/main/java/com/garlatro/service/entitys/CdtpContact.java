/*
 * A mutable serializable contact record with no logic of its own: each field is read and written
 * as given, and nothing is validated. Related fields, such as the two card texts or name and
 * namePinyin, are never derived from one another. Instances travel in the lists passed to
 * IContactListener.onAddContact and onUpdateContact, and as the sender, receivers and copies in
 * CdtpTopicParticipants. Its accessors mix naming styles, so callers must use the names exactly as
 * they stand.
 */
package com.garlatro.service.entitys;

/**
 * A contact of one of my temails (or a phone contact): its card, blacklist, VIP and top flags, remark and status bits.
 */
public class CdtpContact implements java.io.Serializable {

    private String temail;
    private String myTemail;
    private String name;
    private String namePinyin;
    /**
     * The avatar is stored under the spelling avartar (getAvartar and setAvartar), while its type
     * uses avatarType. A search for getAvatar finds nothing in this class.
     */
    private String avartar;
    private int avatarType;
    /**
     * These three flags use get-prefixed getters such as getBlackStatus, whereas checked,
     * multirelation and readed use is-prefixed ones.
     */
    private boolean blackStatus;
    private boolean vipStatus;
    private boolean topStatus;
    /**
     * cardContent and latestCardContent are two independent strings. Setting one never touches the
     * other, so any comparison of the two is left to callers.
     */
    private String cardContent;
    private String latestCardContent;
    private int chatType;
    private int currNum;
    private String detailUrl;
    private String ext;
    /**
     * isEmail is an int rather than a boolean, so any value is accepted. This class gives no
     * meaning to particular numbers.
     */
    private int isEmail;
    private String org;
    private String title;
    private String phoneNumber;
    /**
     * Held as a string exactly as given, with no format check.
     */
    private String pubKey;
    private String randMName;
    private int recordCnt;
    private int src;
    /**
     * status is a plain int; this class performs no bit tests or masking on it.
     */
    private int status;
    private int type;
    /**
     * A long, while CdtpCard.cardId and ItemInfoBean.cardId are ints. Copying across needs a cast,
     * which silently wraps values outside the int range: for example, 2147483648 becomes
     * -2147483648.
     */
    private long myCardId;
    /**
     * checked, multirelation and readed all start false and change only through their setters.
     */
    private boolean checked;
    private boolean multirelation;
    private boolean readed;

    public String getTemail() {
        return temail;
    }

    public void setTemail(String temail) {
        this.temail = temail;
    }

    public String getMyTemail() {
        return myTemail;
    }

    public void setMyTemail(String myTemail) {
        this.myTemail = myTemail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getAvartar() {
        return avartar;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public boolean getBlackStatus() {
        return blackStatus;
    }

    public void setBlackStatus(boolean blackStatus) {
        this.blackStatus = blackStatus;
    }

    public boolean getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(boolean vipStatus) {
        this.vipStatus = vipStatus;
    }

    public boolean getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(boolean topStatus) {
        this.topStatus = topStatus;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getLatestCardContent() {
        return latestCardContent;
    }

    public void setLatestCardContent(String latestCardContent) {
        this.latestCardContent = latestCardContent;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getCurrNum() {
        return currNum;
    }

    public void setCurrNum(int currNum) {
        this.currNum = currNum;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getIsEmail() {
        return isEmail;
    }

    public void setIsEmail(int isEmail) {
        this.isEmail = isEmail;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getRandMName() {
        return randMName;
    }

    public void setRandMName(String randMName) {
        this.randMName = randMName;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMyCardId() {
        return myCardId;
    }

    public void setMyCardId(long myCardId) {
        this.myCardId = myCardId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMultirelation() {
        return multirelation;
    }

    public void setMultirelation(boolean multirelation) {
        this.multirelation = multirelation;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
