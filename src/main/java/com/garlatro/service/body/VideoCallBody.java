package com.garlatro.service.body;

/**
 * The body of a video or voice call message.
 */
public class VideoCallBody extends MessageBody<VideoCallBody> {

    public static class VideoCallContent implements java.io.Serializable {
    }
}
