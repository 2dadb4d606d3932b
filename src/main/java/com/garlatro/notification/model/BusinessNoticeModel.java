package com.garlatro.notification.model;

import android.text.TextUtils;

import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.TmailInitManager;
import com.garlatro.notification.contract.BusinessNoticeContract;
import com.garlatro.service.chat.ChatDBManager;
import com.garlatro.service.chat.DataProvider;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.message.TmailDetail;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.tutils.JsonConversionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessNoticeModel implements BusinessNoticeContract.Model {
    private static final String TAG = BusinessNoticeModel.class.getSimpleName();

    @Override
    public CTNSession getSession(String sessionId) {
        return ChatDBManager.getSession(sessionId);
    }

    @Override
    public int getSessionUnReadCount(String tmail) {
        // "-1" stands for all temails
        if (TextUtils.equals(tmail, "-1")) {
            tmail = null;
        }
        if (!TextUtils.isEmpty(tmail)) {
            return ChatDBManager.getUnreadCountWithTmail(tmail);
        }
        int unreadCount = 0;
        List<String> TMails = new TmailInitManager().getTemails();
        if (TMails == null || TMails.isEmpty()) {
            return unreadCount;
        }
        for (String t : TMails) {
            if (TextUtils.isEmpty(t)) {
                continue;
            }
            int count = ChatDBManager.getUnreadCountWithTmail(t);
            unreadCount = unreadCount + count;
        }
        return unreadCount;
    }

    @Override
    public void addSession(CTNMessage lastMsg) {
        if (null == lastMsg) {
            LogUtils.i(TAG, "addSession message is null");
            return;
        }
        String sessionId = ChatUtils.makeSession(lastMsg.getMyTmail(), lastMsg.getTalkerTmail());
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.i(TAG, "addSession sessionId or lastMsg is null");
            return;
        }
        CTNSession ctnSession = getSession(sessionId);
        if (null != ctnSession) {
            ctnSession.setLastMsgId(lastMsg.getMsgId());
            ctnSession.setLastMsgSendStatus(lastMsg.getSendStatus());

            ctnSession.setLastTime(lastMsg.getTimestamp());
            ctnSession.setSortTime(lastMsg.getTimestamp());
            ChatDBManager.addSession(ctnSession);
        }
    }

    @Override
    public List<CTNSession> getSessionByTmail(String myTmail) {
        return ChatDBManager.getSessionList(myTmail);
    }


    @Override
    public List<CTNSession> getSessionListWithoutNotice(String myTmail) {
        return ChatDBManager.getSessionListWithoutNotice(myTmail);
    }


    @Override
    public void updateChatInterrupt(String myTmail, String sessionId, int flag) {
        if (TextUtils.isEmpty(myTmail)) {
            return;
        }
    }

    @Override
    public void updateSessionDraft(String sessionId, String draft) {
        Map<String, Object> update = new HashMap<>();
        update.put("draft", draft);
        NativeApiServices.ChatServer.updateSession(sessionId, JsonConversionUtil.toJson(update));
    }

    @Override
    public TmailDetail getTmailForRemark(String myFeedId, String talker) {
        TmailDetail tmailDetail = DataProvider.getTmailDetail(talker);
        if (null == tmailDetail) {
            return null;
        }
        String remark = ChatUtils.getTmailRNT(myFeedId, talker)[0];
        tmailDetail.setNickname(remark);
        return tmailDetail;
    }
}
