/*
 * Stores a chat session's type and its reply, send and avatar settings as raw strings, with no
 * parsing or defaults; any value may be null when unset.
 */
package com.garlatro.chatapp.bean;

/**
 * How a chat's session behaves ("sessionConfig" of a group's app config JSON); "0" or empty switches a flag off.
 */
public class SessionConfig {

    /**
     * A String code, compared as text.
     */
    private String sessionType;
    private String allowReply;
    private String allowSend;
    private String showAvatar;
    /**
     * replyName and replyStyle are held as raw strings like the flags; this class applies no rule
     * to them.
     */
    private String replyName;
    private String replyStyle;

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getAllowReply() {
        return allowReply;
    }

    public void setAllowReply(String allowReply) {
        this.allowReply = allowReply;
    }

    public String getAllowSend() {
        return allowSend;
    }

    public void setAllowSend(String allowSend) {
        this.allowSend = allowSend;
    }

    public String getShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(String showAvatar) {
        this.showAvatar = showAvatar;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyStyle() {
        return replyStyle;
    }

    public void setReplyStyle(String replyStyle) {
        this.replyStyle = replyStyle;
    }
}
