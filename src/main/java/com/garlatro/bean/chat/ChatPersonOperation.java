package com.garlatro.bean.chat;

/**
 * One action in the header of a single chat (ChatPersonOperationView). type: 1 new topic, 2 video
 * call, 3 dial the phone, 4 text message to the phone, 5 the talker's card, 6 credit union; other
 * types are app actions (InputHeadEntity).
 */
public class ChatPersonOperation {

    private int type;
    private String mTemail;
    private String talkerTemail;
    private String phone;
    private String operationName;
    private String src;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getmTemail() {
        return mTemail;
    }

    public void setmTemail(String mTemail) {
        this.mTemail = mTemail;
    }

    public String getTalkerTemail() {
        return talkerTemail;
    }

    public void setTalkerTemail(String talkerTemail) {
        this.talkerTemail = talkerTemail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
