package com.garlatro.chatapp.inputapp.entity;

/**
 * The operation shown in the head of an input-board chat (title, icon, and the action url it opens).
 */
public class InputHeadEntity {

    private String mTemail;
    private String talkerTemail;
    private String operationName;
    private String src;
    private String action;
    private Object extInfo;
    private int type;

    public String getMTemail() {
        return mTemail;
    }

    public void setMTemail(String mTemail) {
        this.mTemail = mTemail;
    }

    public String getTalkerTemail() {
        return talkerTemail;
    }

    public void setTalkerTemail(String talkerTemail) {
        this.talkerTemail = talkerTemail;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
