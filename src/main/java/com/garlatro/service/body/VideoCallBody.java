/*
 * Carries a call message: a type string and a nested content object, both written and read through
 * MessageBody's default Gson path. VideoCallContent holds the channel id, link state and uid.
 */
package com.garlatro.service.body;

/**
 * The body of a video or voice call message: the call's type and its content (channel, link
 * state and the caller's uid).
 */
public class VideoCallBody extends MessageBody<VideoCallBody> {

    private String type;
    private VideoCallContent callContent;

    public void setType(String type) {
        this.type = type;
    }

    public VideoCallContent getCallContent() {
        return callContent;
    }

    public void setCallContent(VideoCallContent callContent) {
        this.callContent = callContent;
    }

    @Override
    public String getPushInfo() {
        return "[视频通话]";
    }

    /**
     * Implements Serializable because it is a field of a Serializable body; without it, Java
     * serialization of a VideoCallBody with content would throw NotSerializableException.
     */
    public static class VideoCallContent implements java.io.Serializable {
        private String channelId;
        private String linkState;
        /**
         * uid has a setter but no getter; it still travels in the JSON.
         */
        private String uid;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getLinkState() {
            return linkState;
        }

        public void setLinkState(String linkState) {
            this.linkState = linkState;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
