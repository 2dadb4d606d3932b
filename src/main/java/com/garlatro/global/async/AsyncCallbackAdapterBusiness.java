package com.garlatro.global.async;

import com.garlatro.service.message.CTNSession;

import java.util.List;

/**
 * Callback of the session list's loads (BusinessNoticeViewState): the sessions once they are read,
 * from the store or the server.
 */
public class AsyncCallbackAdapterBusiness {

    public void onCallBackWithSessionList(List<CTNSession> sessionList) {
    }
}
