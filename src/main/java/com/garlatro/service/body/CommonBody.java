package com.garlatro.service.body;

/**
 * The common message bodies: text, image, gif, voice, video, file and location.
 */
public final class CommonBody {

    private CommonBody() {
    }

    public static class TextBody extends MessageBody<TextBody> {
    }

    public static class ImageBody extends MessageBody<ImageBody> {
    }

    public static class GifBody extends MessageBody<GifBody> {
    }

    public static class VoiceBody extends MessageBody<VoiceBody> {
    }

    public static class VideoBody extends MessageBody<VideoBody> {
    }

    public static class FileBody extends MessageBody<FileBody> {
    }

    public static class LocationBody extends MessageBody<LocationBody> {
    }
}
