package com.garlatro.chat.interfaces;

import com.garlatro.service.message.TmailDetail;

/**
 * A relation between an own temail (active) and another temail (passive), as listed by the
 * contact pickers.
 */
public interface ITmailRelationDetail {

    TmailDetail getActiveTmail();

    TmailDetail getPassiveTmail();
}
