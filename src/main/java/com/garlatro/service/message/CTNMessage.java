/*
 * Holds one stored chat message as a mutable bean with one field per column. The body is kept
 * twice: as text in content and ext, and as a cached parsed MessageBody in msgBody. getMsgBody
 * fills the cache lazily, and every setter that changes contentType, content or ext clears it, so
 * the next read parses again. The copy constructor lets subclasses such as TNMessage start from an
 * existing message, and TNMessage.Builder.build uses it so each built message is a separate
 * object.
 */
package com.garlatro.service.message;

import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.MsgBodyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message as the SDK stores it. The body travels as text: content holds the formatted body
 * and ext its addition; getMsgBody parses them into the body class of the content type.
 * type is the chat type (0 single, 1/4/5 group kinds, 2 topic, 103 app), sendStatus 1 sent,
 * 2 failed, 3 sending; status 1 marks a revoked message; isMyMsg is 1 for my own messages.
 */
public class CTNMessage extends BaseMessage {

    private String msgId;
    private String sessionId;
    private String parentMsgId;
    private String myTmail;
    private String talkerTmail;
    private String tmail;
    private String from;
    private String to;
    private int type;
    private int contentType;
    private String content;
    private String ext;
    private int msgType;
    private int status;
    private int sendStatus;
    private long seqId;
    private long timestamp;
    private int isMyMsg;
    private boolean syncOffline;
    private int catalogId;
    private String senderName;
    private String nickName;
    private String avatar;
    private int avatarType;
    private int cardId;
    private String cardVcf;
    private String digest;
    private String atTemails;
    private int atType;
    /**
     * The copy constructor gives each copy its own list, but the Feed objects inside it stay
     * shared.
     */
    private ArrayList<Feed> atFeeds;
    private boolean push;
    private int replyCount;
    private int unreadReplyCount;
    /**
     * Transient view-state flags. They are left out of serialization and are not carried over by
     * the copy constructor, so a copy starts with both false.
     */
    private transient boolean showTime;
    private transient boolean choose;
    /**
     * Transient cache of the parsed body. A serialized message carries only content and ext, and
     * the body is rebuilt from them on the first getMsgBody after reading.
     */
    private transient MessageBody msgBody;

    public CTNMessage() {
    }

    /**
     * Copies every field except showTime and choose. The atFeeds list is duplicated, so adding or
     * removing a feed on the copy leaves the original's list alone. Strings, Feed objects and the
     * cached body are shared references.
     */
    public CTNMessage(CTNMessage other) {
        msgId = other.msgId;
        sessionId = other.sessionId;
        parentMsgId = other.parentMsgId;
        myTmail = other.myTmail;
        talkerTmail = other.talkerTmail;
        tmail = other.tmail;
        from = other.from;
        to = other.to;
        type = other.type;
        contentType = other.contentType;
        content = other.content;
        ext = other.ext;
        msgType = other.msgType;
        status = other.status;
        sendStatus = other.sendStatus;
        seqId = other.seqId;
        timestamp = other.timestamp;
        isMyMsg = other.isMyMsg;
        syncOffline = other.syncOffline;
        catalogId = other.catalogId;
        senderName = other.senderName;
        nickName = other.nickName;
        avatar = other.avatar;
        avatarType = other.avatarType;
        cardId = other.cardId;
        cardVcf = other.cardVcf;
        digest = other.digest;
        atTemails = other.atTemails;
        atType = other.atType;
        atFeeds = other.atFeeds == null ? null : new ArrayList<>(other.atFeeds);
        push = other.push;
        replyCount = other.replyCount;
        unreadReplyCount = other.unreadReplyCount;
        // The cached body is shared, not reparsed: a change made to it through one message is
        // visible through the other until a content setter clears that message's cache.
        msgBody = other.msgBody;
    }

    /**
     * The body parsed from content and ext by the body class of the content type; null when the
     * type has no body class.
     */
    public MessageBody getMsgBody() {
        // Parses only when nothing is cached and content is present. If parseBody returns null,
        // msgBody stays null, so every later call tries to parse again. Example: contentType and
        // content set, first call parses and caches, and later calls return that same object.
        if (msgBody == null && content != null) {
            msgBody = MsgBodyHelper.parseBody(contentType, content, ext);
        }
        // Null when content is null and no body was set directly.
        return msgBody;
    }

    /**
     * Stores the body without touching content or ext. It must run after setContentType,
     * setContent and setExt, because each of those clears the cache. TNMessage.Builder.content
     * keeps that order.
     */
    public void setMsgBody(MessageBody msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getParentMsgId() {
        return parentMsgId;
    }

    public void setParentMsgId(String parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    public String getMyTmail() {
        return myTmail;
    }

    public void setMyTmail(String myTmail) {
        this.myTmail = myTmail;
    }

    public String getTalkerTmail() {
        return talkerTmail;
    }

    public void setTalkerTmail(String talkerTmail) {
        this.talkerTmail = talkerTmail;
    }

    public String getTmail() {
        return tmail;
    }

    public void setTmail(String tmail) {
        this.tmail = tmail;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
        // The body class depends on the content type, so a cached body of the old type must not
        // survive.
        this.msgBody = null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Clears the cache so the next getMsgBody parses the new text.
        this.msgBody = null;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
        // ext is part of the parsed body, so the cache is cleared here as well.
        this.msgBody = null;
    }

    /** The body's addition, which ext holds. */
    public void setAddition(String addition) {
        // Writes the same field as setExt and likewise clears the cached body.
        this.ext = addition;
        this.msgBody = null;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns an int, not a boolean; the matching setter is setIsMyself, and
     * TNMessage.Builder.resetParam sets it to 1.
     */
    public int isMyMsg() {
        return isMyMsg;
    }

    public void setIsMyself(int isMyMsg) {
        this.isMyMsg = isMyMsg;
    }

    public boolean isSyncOffline() {
        return syncOffline;
    }

    public void setSyncOffline(boolean syncOffline) {
        this.syncOffline = syncOffline;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardVcf() {
        return cardVcf;
    }

    public void setCardVcf(String cardVcf) {
        this.cardVcf = cardVcf;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getAtTemails() {
        return atTemails;
    }

    public void setAtTemails(String atTemails) {
        this.atTemails = atTemails;
    }

    public int getAtType() {
        return atType;
    }

    public void setAtType(int atType) {
        this.atType = atType;
    }

    /**
     * Returns the live list, not a copy; changes through it alter this message.
     */
    public List<Feed> getAtFeeds() {
        return atFeeds;
    }

    /**
     * Stores the given list itself, without copying it.
     */
    public void setAtFeeds(ArrayList<Feed> atFeeds) {
        this.atFeeds = atFeeds;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getUnreadReplyCount() {
        return unreadReplyCount;
    }

    public void setUnreadReplyCount(int unreadReplyCount) {
        this.unreadReplyCount = unreadReplyCount;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
