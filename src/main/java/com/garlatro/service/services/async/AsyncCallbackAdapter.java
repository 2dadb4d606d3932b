package com.garlatro.service.services.async;

import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;

import java.util.ArrayList;

/**
 * Receives the result of an asynchronous SDK call; a caller overrides the kind it waits for.
 */
public class AsyncCallbackAdapter {

    public void onCallBackWithSessionList(CdtpError error, ArrayList<CTNSession> sessionList) {
    }

    public void onCallBackWithMessageList(CdtpError error, ArrayList<CTNMessage> messages) {
    }

    public void onCallBackWithNothing(CdtpError error) {
    }

    public void onCallBackWithBool(CdtpError error, boolean flag) {
    }
}
