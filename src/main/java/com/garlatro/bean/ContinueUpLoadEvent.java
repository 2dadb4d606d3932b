package com.garlatro.bean;

import com.garlatro.service.message.CTNMessage;

/**
 * Posted on the RxBus to resend a message whose upload was interrupted.
 */
public class ContinueUpLoadEvent {

    private final CTNMessage msgBean;

    public ContinueUpLoadEvent(CTNMessage msgBean) {
        this.msgBean = msgBean;
    }

    public CTNMessage getMsgBean() {
        return msgBean;
    }
}
