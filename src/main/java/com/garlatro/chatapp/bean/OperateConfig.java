/*
 * Stores four member-permission flags of a group as raw strings, with no parsing; any may be null
 * when unset.
 */
package com.garlatro.chatapp.bean;

/**
 * What members may do in a group ("operateConfig" of a group's app config JSON); "0" or empty switches a flag off.
 */
public class OperateConfig {

    /**
     * Flags stay strings, so deciding whether a value counts as off is left to the reader.
     */
    private String allowEditOwnInfo;
    private String allowSearchChatInfo;
    private String allowVisitUserList;
    private String hideAddress;

    public String getAllowEditOwnInfo() {
        return allowEditOwnInfo;
    }

    public void setAllowEditOwnInfo(String allowEditOwnInfo) {
        this.allowEditOwnInfo = allowEditOwnInfo;
    }

    public String getAllowSearchChatInfo() {
        return allowSearchChatInfo;
    }

    public void setAllowSearchChatInfo(String allowSearchChatInfo) {
        this.allowSearchChatInfo = allowSearchChatInfo;
    }

    public String getAllowVisitUserList() {
        return allowVisitUserList;
    }

    public void setAllowVisitUserList(String allowVisitUserList) {
        this.allowVisitUserList = allowVisitUserList;
    }

    public String getHideAddress() {
        return hideAddress;
    }

    public void setHideAddress(String hideAddress) {
        this.hideAddress = hideAddress;
    }
}
