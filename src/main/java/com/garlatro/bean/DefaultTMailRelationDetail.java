/*
 * Holds the two sides of a temail relation for the ITmailRelationDetail interface. Both sides stay
 * null until set.
 */
package com.garlatro.bean;

import com.garlatro.chat.interfaces.ITmailRelationDetail;
import com.garlatro.service.message.TmailDetail;

/**
 * The plain relation between an own temail (active) and another one (passive).
 */
public class DefaultTMailRelationDetail implements ITmailRelationDetail {

    /**
     * Written by setActiviteTmail and read by getActiveTmail.
     */
    private TmailDetail activiteTmail;
    private TmailDetail passiveTmail;

    @Override
    public TmailDetail getActiveTmail() {
        return activiteTmail;
    }

    public void setActiviteTmail(TmailDetail activiteTmail) {
        this.activiteTmail = activiteTmail;
    }

    @Override
    public TmailDetail getPassiveTmail() {
        return passiveTmail;
    }

    public void setPassiveTmail(TmailDetail passiveTmail) {
        this.passiveTmail = passiveTmail;
    }
}
