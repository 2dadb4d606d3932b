package com.garlatro.service.message;

/**
 * One of my temails with the name shown for it.
 */
public class UserTamil implements java.io.Serializable {

    private String tmail;
    private String nickname;

    public String getTmail() {
        return tmail;
    }

    public void setTmail(String tmail) {
        this.tmail = tmail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
