package com.garlatro.notification.contract;

import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;

import java.util.List;

public interface BusinessNoticeContract {

    interface Model {
        void addSession(CTNMessage lastMsg);

        CTNSession getSession(String sessionId);

        List<CTNSession> getSessionByTmail(String tmail);

        List<CTNSession> getSessionListWithoutNotice(String tmail);

        int getSessionUnReadCount(String tmail);

        void updateChatInterrupt(String tmail, String sessionId, int i);

        void updateSessionDraft(String sessionId, String draft);

        TmailDetail getTmailForRemark(String myFeedId, String talker);
    }
}
