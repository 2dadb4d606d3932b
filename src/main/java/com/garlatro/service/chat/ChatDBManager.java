/*
 * Wraps the native chat store behind static calls, reading and writing messages, sessions, replies
 * and topic replies through NativeApiServices, and group data through DataProvider. One static
 * flag, set once initDbManger gets a non-empty path, gates most methods; before that they log and
 * return null, false or nothing. The three paged readers loop over native pages, moving a
 * message-id cursor and prepending each page. Those pages, and the content-type query, go through
 * buildCTNMessage, which converts items and drops hidden or revoked ones. Unread counts and the
 * last-read id skip the flag check.
 */
package com.garlatro.service.chat;

import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.session.BusinessNoticeHelper;
import com.garlatro.chat.session.util.NoticeMenuUtils;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.message.CTNMessage;
import com.garlatro.service.message.CTNSession;
import com.garlatro.service.services.NativeApiServices;
import com.garlatro.service.util.BeanTransformUtil;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChatDBManager {
    private static final String TAG = "ChatDBManager";

    /**
     * Process-wide and never reset in this class; once true, later initDbManger calls skip initDB
     * even when given a different path.
     */
    private static boolean inited = false;

    /**
     * Returns the flag after the attempt. An empty path before the first success gives false, and
     * any call after success gives true without touching the native store.
     */
    public static boolean initDbManger(String path) {
        if (!inited && !TextUtils.isEmpty(path)) {
            NativeApiServices.initDB(path);
            inited = true;
        }

        return inited;
    }

    /**
     * The native CdtpError is returned as is, and null means the store was not ready, so callers
     * must handle null as well as error codes.
     */
    public static CdtpError deleteMessage(String tmail, String msgID){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "delete message failed");
            return null;
        }

        return NativeApiServices.ChatServer.deleteMessage(tmail, msgID);
    }

    /**
     * Pages from startMsgId, passing true as the native call's last flag where getMessages passes
     * false. Each round asks for count rows, so the result can exceed count. With count 20, a
     * first page of 20 that filters down to 15 triggers a second page, and up to 35 items may come
     * back. Paging stops on a null or empty page, an empty cursor, or once enough filtered items
     * are gathered.
     */
    public static List<CTNMessage> getAtMessages(String tmail, String startMsgId, int count, boolean ascByCreateTime){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get messages failed");
            return null;
        }

        List<CTNMessage> tmpList;
        List<CTNMessage> allList = new ArrayList<>();

        String nextStartMsgId = startMsgId;

        do {
            tmpList = NativeApiServices.ChatServer.getMessageList(tmail, nextStartMsgId, count, ascByCreateTime, true);
            if (tmpList != null && !tmpList.isEmpty()) {
                // Ascending pages continue from their first element and descending pages from
                // their last; that id starts the next native query.
                nextStartMsgId = ascByCreateTime ? tmpList.get(0).getMsgId() : tmpList.get(tmpList.size() - 1).getMsgId();
                // Each later page is inserted at index 0, ahead of the pages already collected.
                allList.addAll(0, buildCTNMessage(tmpList));
            }else{
                nextStartMsgId = null;
            }
        }while (!TextUtils.isEmpty(nextStartMsgId) && allList.size() < count);

        return allList;
    }
    /**
     * Same paging as getAtMessages with the native flag false, except that in ascending mode a
     * page whose first element has seqId 1 stops further queries.
     */
    public static List<CTNMessage> getMessages(String tmail, String startMsgId, int count, boolean ascByCreateTime){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get messages failed");
            return null;
        }

        List<CTNMessage> tmpList;
        List<CTNMessage> allList = new ArrayList<>();

        String nextStartMsgId = startMsgId;

        do {
            tmpList = NativeApiServices.ChatServer.getMessageList(tmail, nextStartMsgId, count, ascByCreateTime, false);
            if (tmpList != null && !tmpList.isEmpty()) {
                if(ascByCreateTime){
                    // Clearing the cursor here ends the loop even when fewer than count items have
                    // been kept.
                    if(tmpList.get(0).getSeqId() == 1){
                        nextStartMsgId = null;
                    }else{
                        nextStartMsgId = tmpList.get(0).getMsgId();
                    }
                }else{
                    nextStartMsgId = tmpList.get(tmpList.size() - 1).getMsgId();
                }
                allList.addAll(0, buildCTNMessage(tmpList));
            }else{
                nextStartMsgId = null;
            }
        }while (!TextUtils.isEmpty(nextStartMsgId) && allList.size() < count);

        return allList;
    }
    /**
     * Always returns a new list, empty for null or empty input and never null. Only the kept items
     * are copied into it.
     */
    private static List<CTNMessage> buildCTNMessage(List<CTNMessage> messList){
        List<CTNMessage> respList = new ArrayList<>();
        if (messList != null && messList.size() > 0) {
            // Each item is converted first, then goes through two checks. Example: a status 2 item
            // with isMyMsg 0 is dropped, while status 2 with isMyMsg 1 is kept.
            for(CTNMessage item: messList){
                BeanTransformUtil.buildCTNMessage(item);
                //屏蔽type为800的消息
                if (item.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_NOT_UI ||
                        (item.getContentType() == MsgConstants.MsgType.MSG_INPUT_APP_RECEIVE && item.isMyMsg() == 1)) {
                    // Input-app messages without UI are always skipped. Input-app receive messages
                    // are skipped only when isMyMsg is exactly 1, and other values fall through to
                    // the status check.
                    continue;
                }
                // revokeStatus != 2 || isMyMsg >= 1
                if(item.getStatus() != 2 || item.isMyMsg() >= 1){
                    respList.add(item);
                }
            }
        }
        return respList;
    }

    public static CTNMessage getMessage(String tmail, String msgID){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get message failed");
            return null;
        }

        // A single read with no filtering; whatever the store returns is passed to
        // BeanTransformUtil unchanged in form.
        CTNMessage message = NativeApiServices.ChatServer.getMessage(tmail, msgID);
        BeanTransformUtil.buildCTNMessage(message);
        return message;
    }

    public static List<CTNMessage> getMessagesByType(String tmail, int type, boolean ascByCreateTime){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get message list by type failed");
            return null;
        }

        // Delegates to getMessageByContentType, which runs the readiness check a second time.
        return getMessageByContentType(tmail, type);
    }

    public static boolean addMessage(CTNMessage message){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "add message failed");
            return false;
        }
        // Saves with 0 as the second argument.
        CdtpError cdtpError = NativeApiServices.ChatServer.saveMessage(message, 0);
        // A null CdtpError counts as failure, so only an explicit ERROR_NO_ERROR yields true.
        if (cdtpError != null && cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR) {
            return true;
        }
        return false;
    }

    public static boolean updateMessageExtJson(String tmail, String msgID, String extJson) {
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "updateMessageExtJson failed");
            return false;
        }
        CdtpError cdtpError = NativeApiServices.ChatServer.updateMessageExtJson(tmail, msgID, extJson);
        // Same success rule as addMessage: a null result or any other error code gives false.
        if(cdtpError != null && cdtpError.getErrorCode() == CdtpError.ErrorCode.ERROR_NO_ERROR){
            return true;
        }
        return false;
    }

    public static void clearMessages(String tmailOfSession) {
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "clear messages failed");
            return;
        }

        NativeApiServices.ChatServer.clearMessages(tmailOfSession);
    }

    public static List<CTNMessage> getMessageByContentType(String tmail, int contentType){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get message by content type failed");
            return null;
        }

        // Integer.MAX_VALUE is passed as the final argument, and the native list is filtered
        // through buildCTNMessage like the paged readers.
        return buildCTNMessage(NativeApiServices.ChatServer.getMessagesWithBodyType(tmail, contentType, "", null, false, Integer.MAX_VALUE));
    }

    public static void addSession(CTNSession bean){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "add session failed");
            return;
        }
        // A null session is dropped after the readiness check, so it never reaches the native
        // store.
        if(bean == null) {
            LogUtils.i(TAG, "updateSession: bean is null, return...");
            return;
        }

        NativeApiServices.ChatServer.saveSession(bean);
    }

    public static List<CTNSession> getSessionList(String order) {
        if (!inited) {
            LogUtils.i(TAG, "initDbManger not called!!get session list failed");
            return null;
        }

        // -1 goes in as the second native argument; getSessionListWithoutNotice below makes the
        // identical call.
        return NativeApiServices.ChatServer.getSessionList(order, -1);
    }
    public static List<CTNSession> getSessionListWithoutNotice(String order) {
        if(!inited) {
            LogUtils.i(TAG, "initDbManger not called!!, return...");
            return null;
        }

        return NativeApiServices.ChatServer.getSessionList(order, -1);
    }

    public static CTNSession getSession(String tmailOfSession){
        if (!inited) {
            LogUtils.i(TAG, "initDbManger not called!!get session by sessionId failed");
            return null;
        }

        return NativeApiServices.ChatServer.getSession(0, tmailOfSession);
    }

    public static CdtpError deleteSession(String tmailOfSession){
        if (!inited) {
            LogUtils.i(TAG, "initDbManger not called!!delete session failed");
            return null;
        }

        // Returns the native CdtpError, or null when the store is not ready.
        return NativeApiServices.ChatServer.deleteSession(tmailOfSession, true);
    }

    /**
     * true maps to quitSession and false to enterSession. The returned boolean only reports that
     * the store was ready, not the native outcome.
     */
    public static boolean setSessionReadStatus(String tmailOfSession, boolean isRead){
        if (!inited) {
            LogUtils.i(TAG, "initDbManger not called!!set session read status failed");
            return false;
        }
        if(isRead){
            NativeApiServices.ChatServer.quitSession(tmailOfSession);
        }else{
            NativeApiServices.ChatServer.enterSession(tmailOfSession);
        }
        return true;
    }

    public static int getUnreadCountWithTmail(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            return 0;
        }

        // No readiness check is made here. The count comes from the in-memory
        // NoticeMenuUtils.hasUnreadMaps under a key built with 4112, and a missing key counts as
        // 0.
        String key = BusinessNoticeHelper.getUnReadKey(4112, tmail);
        Integer val = NoticeMenuUtils.hasUnreadMaps.get(key);
        return null != val ? val : 0;
    }

    public static void deleteGroupChatDes(String groupTmail) {
        if(!inited) {
            LogUtils.i(TAG, "initDbManger not called!!update group chat by groupTmail failed");
            return;
        }
        DataProvider.deleteGroupInfo(groupTmail);
    }

    public static boolean updateGroupChatMembers(List<TNPGroupChatMember> gcms){
        if(!inited) {
            LogUtils.i(TAG, "initDbManger not called!!update group chat member list failed");
            return false;
        }
        // A null or empty member list returns false without calling DataProvider.
        if(gcms != null && gcms.size() > 0){
            if (DataProvider.updateGroupMembers(gcms)) {
                return true;
            }
        }
        return false;
    }

    // isTopic: replies come from the topic store, otherwise from the chat store
    public static List<CTNMessage> getReplyList(boolean isTopic, boolean isTopicMsg, String msgId, String tmailOfSession, String startMsgId, int count, boolean ascByCreateTime) {
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get ReplyList failed");
            return null;
        }

        List<CTNMessage> tmpList;
        List<CTNMessage> allList = new ArrayList<>();

        String nextStartMsgId = startMsgId;

        do {
            // isTopicMsg is only used by the chat-store branch, and the topic branch looks up
            // replies by msgId alone.
            if(isTopic){
                tmpList = NativeApiServices.TopicManager.getTopicReplys(msgId, nextStartMsgId, count, ascByCreateTime);
            }else{
                tmpList = NativeApiServices.ChatServer.getReplyList(msgId, tmailOfSession, nextStartMsgId, count, ascByCreateTime, isTopicMsg);
            }

            if (tmpList != null && !tmpList.isEmpty()) {
                // As in the message queries, the cursor is the first element when ascending and the
                // last when descending.
                nextStartMsgId = ascByCreateTime ? tmpList.get(0).getMsgId() : tmpList.get(tmpList.size() - 1).getMsgId();
                allList.addAll(0, buildCTNMessage(tmpList));
            }else{
                nextStartMsgId = null;
            }
        }while (!TextUtils.isEmpty(nextStartMsgId) && allList.size() < count);

        return allList;
    }

    public static CTNMessage getTopicReply(String msgId){
        if (!inited) {
            LogUtils.e(TAG, new RuntimeException("initDbManger not called!!"), "get message failed");
            return null;
        }

        // Reads from the topic store. The result is converted but not filtered, so revoked or
        // hidden replies are not dropped here.
        CTNMessage message = NativeApiServices.TopicManager.getTopicMessage(msgId);
        BeanTransformUtil.buildCTNMessage(message);
        return message;
    }

    public static String getLastReadMsgId(String tmailOfSession, String from, boolean isTopic){
        // Unlike most methods here there is no readiness check, so the native call runs even
        // before initDbManger.
        return NativeApiServices.ChatServer.getLastReadMsgId(tmailOfSession, from, isTopic);
    }

    public static int getSessionUnreadCount(String tmailOfSession, String parentTm, boolean isTopic) {
        // An empty session id short-circuits to 0 without a native call, and no readiness check is
        // made.
        if (TextUtils.isEmpty(tmailOfSession)) {
            return 0;
        }
        return NativeApiServices.ChatServer.getSessionUnreadCount(tmailOfSession, parentTm, isTopic);
    }
}
