package com.garlatro.chat.utils;

import com.garlatro.service.message.CTNMessage;
import java.util.List;

/**
 * Posted on the RxBus with messages that an open chat must add (refreshType 1: sent from the mail sender, 2: from a reply session).
 */
public class RefreshChatActivityEvent {

    private List<CTNMessage> msgBeans;
    private int refreshType;

    public List<CTNMessage> getMsgBeans() {
        return msgBeans;
    }

    public void setMsgBeans(List<CTNMessage> msgBeans) {
        this.msgBeans = msgBeans;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}
