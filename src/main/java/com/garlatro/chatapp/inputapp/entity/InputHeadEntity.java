package com.garlatro.chatapp.inputapp.entity;

import com.garlatro.bean.chat.ChatPersonOperation;

/**
 * The operation shown in the head of an input-board chat (title, icon, and the action url it opens).
 */
public class InputHeadEntity extends ChatPersonOperation {

    private String action;
    private Object extInfo;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** The app's extra info (a JSON value) as text. */
    public String getExtInfo() {
        return extInfo == null ? null : String.valueOf(extInfo);
    }

    public void setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
    }
}
