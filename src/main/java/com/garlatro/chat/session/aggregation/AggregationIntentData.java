/*
 * Carries the session list and its flag from AggregationSessionHelper into
 * AggregationSessionFragment as a single Serializable value stored in the fragment's argument
 * Bundle.
 */
package com.garlatro.chat.session.aggregation;

import com.garlatro.service.message.CTNSession;

import java.io.Serializable;
import java.util.List;

public class AggregationIntentData implements Serializable {
    private List<CTNSession> sessionList;

    public List<CTNSession> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<CTNSession> sessionList) {
        this.sessionList = sessionList;
    }

    public int getSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(int sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    /**
     * Read by the fragment to choose its title; 4118 and 4119 are the only values it checks.
     */
    private int sessionFlag;
}
