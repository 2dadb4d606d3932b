/*
 * Stores a group's join rules as strings: a type code, a text and four allow flags covering
 * invites, joining by account and viewing the apply list. Values are kept as given with no parsing
 * or range check; any may be null when unset.
 */
package com.garlatro.chatapp.bean;

/**
 * How one joins a group ("joinConfig" of a group's app config JSON). type "1"/"2": free or by invitation, "3": by application.
 */
public class JoinConfig {

    /**
     * A String, so codes are matched as text and "1" is not the number 1; an unset type is null.
     */
    private String type;
    private String text;
    /**
     * Each allow flag is text, not a boolean, and is read as stored.
     */
    private String allowAdminInvite;
    private String allowMemberInvite;
    private String allowJoinByAccount;
    private String allowAdminViewApplyList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAllowAdminInvite() {
        return allowAdminInvite;
    }

    public void setAllowAdminInvite(String allowAdminInvite) {
        this.allowAdminInvite = allowAdminInvite;
    }

    public String getAllowMemberInvite() {
        return allowMemberInvite;
    }

    public void setAllowMemberInvite(String allowMemberInvite) {
        this.allowMemberInvite = allowMemberInvite;
    }

    public String getAllowJoinByAccount() {
        return allowJoinByAccount;
    }

    public void setAllowJoinByAccount(String allowJoinByAccount) {
        this.allowJoinByAccount = allowJoinByAccount;
    }

    public String getAllowAdminViewApplyList() {
        return allowAdminViewApplyList;
    }

    public void setAllowAdminViewApplyList(String allowAdminViewApplyList) {
        this.allowAdminViewApplyList = allowAdminViewApplyList;
    }
}
