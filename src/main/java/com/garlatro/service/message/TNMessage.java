package com.garlatro.service.message;

import com.garlatro.module.utils.MsgUtils;
import com.garlatro.service.body.MessageBody;
import com.garlatro.service.chat.MsgBodyHelper;

import java.util.ArrayList;

/**
 * A message being sent, built from a body by {@link Builder}.
 */
public class TNMessage extends CTNMessage {

    /** Chat type of messages that go up to an app. */
    private static final int CHAT_TYPE_APP = 103;

    public TNMessage() {
    }

    public TNMessage(CTNMessage other) {
        super(other);
    }

    public static class Builder {

        private final TNMessage message;

        /**
         * A new message of chatType from myTmail to talkerTmail, a reply when parentMsgId is not
         * empty.
         */
        public Builder(int chatType, String myTmail, String talkerTmail, String parentMsgId) {
            message = new TNMessage();
            resetParam(chatType, myTmail, talkerTmail, parentMsgId);
        }

        /** Starts from a copy of an existing message. */
        public Builder(CTNMessage from) {
            message = new TNMessage(from);
        }

        public Builder resetParam(int chatType, String myTmail, String talkerTmail, String parentMsgId) {
            message.setType(chatType);
            message.setMyTmail(myTmail);
            message.setTmail(myTmail);
            message.setFrom(myTmail);
            message.setTalkerTmail(talkerTmail);
            message.setTo(talkerTmail);
            message.setParentMsgId(parentMsgId);
            message.setIsMyself(1);
            return this;
        }

        public Builder content(MessageBody body) {
            message.setContentType(MsgBodyHelper.getContentType(body.getClass()));
            message.setContent(body.formatBody());
            message.setExt(body.formatAddition());
            message.setDigest(body.getPushInfo());
            message.setMsgBody(body);
            return this;
        }

        public Builder atAll() {
            message.setAtType(1);
            message.setAtFeeds(null);
            return this;
        }

        public Builder atSomebody(ArrayList<Feed> feeds) {
            message.setAtType(2);
            message.setAtFeeds(feeds);
            return this;
        }

        public Builder up2App() {
            message.setType(CHAT_TYPE_APP);
            return this;
        }

        public Builder senderName(String name) {
            message.setSenderName(name);
            return this;
        }

        public Builder push(boolean push) {
            message.setPush(push);
            return this;
        }

        /**
         * A new message object each time, with a new id unless the source had one, stamped now
         * unless the source had a time.
         */
        public TNMessage build() {
            TNMessage built = new TNMessage(message);
            if (built.getMsgId() == null || built.getMsgId().isEmpty()) {
                built.setMsgId(MsgUtils.generateId());
            }
            if (built.getTimestamp() == 0) {
                built.setTimestamp(System.currentTimeMillis());
            }
            return built;
        }
    }
}
