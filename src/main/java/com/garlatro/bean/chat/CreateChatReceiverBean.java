/*
 * Holds one receiver chip: the receiver's temail and names, the own temail sending to it, type
 * codes, and two view flags. Unset fields hold null, 0 or false.
 */
package com.garlatro.bean.chat;

/**
 * A receiver chip of the receiver input (TmailAutoCompleteTextView).
 */
public class CreateChatReceiverBean {

    private String tmailId;
    private String temail;
    private String nickName;
    private String name;
    private String avartar;
    /**
     * Own temail that sends to this receiver.
     */
    private String myTemail;
    /**
     * Chat type of the receiver, 0 until set.
     */
    private int chatType;
    private int type;
    private int src;
    /**
     * Flag for an address the chip marks as invalid.
     */
    private boolean invalid;
    /**
     * Whether the chip is currently selected in the input.
     */
    private boolean selected;

    public String getTmailId() {
        return tmailId;
    }

    public void setTmailId(String tmailId) {
        this.tmailId = tmailId;
    }

    public String getTemail() {
        return temail;
    }

    public void setTemail(String temail) {
        this.temail = temail;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvartar() {
        return avartar;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }

    public String getMyTemail() {
        return myTemail;
    }

    public void setMyTemail(String myTemail) {
        this.myTemail = myTemail;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
