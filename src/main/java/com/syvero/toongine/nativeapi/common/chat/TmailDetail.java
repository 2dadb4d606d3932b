/*
 * Read-only holder of seven string fields that describe a chosen contact. There are no setters and
 * no constructor arguments, so each getter returns null unless the fields are set directly rather
 * than through this class's methods.
 */
package com.syvero.toongine.nativeapi.common.chat;

/**
 * A chosen contact as toon://tcontactProvider/openChooseContact returns it (JSON).
 */
public class TmailDetail {
    private String tmail;
    private String pubkey;
    private String nickname;
    private String nicknamespell;
    private String avatar;
    private String infourl;
    private String tmailtype;

    public String getTmail() {
        return tmail;
    }

    public String getPubkey() {
        return pubkey;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknamespell() {
        return nicknamespell;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInfourl() {
        return infourl;
    }

    public String getTmailtype() {
        return tmailtype;
    }
}
