package com.garlatro.chat.session;

import com.garlatro.service.message.CTNSession;

/**
 * A custom notice shown in the session list among the chats (its own row, CustomSessionHolder).
 * Its content is what opening it leads to (TNNoticeCustomView.didSelectCustomClick).
 */
public class TNNoticeCustomCell extends CTNSession {

    private String content;

    public String getContent() {
        return content;
    }
}
