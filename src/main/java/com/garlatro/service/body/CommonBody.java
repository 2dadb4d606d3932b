/*
 * Groups the common message bodies as nested static MessageBody subclasses that keep the default
 * JSON path: formatBody writes every field through Gson, toBody reads them back, and the addition
 * stays empty. The media bodies carry both a local file path and a remote url, plus transfer
 * counters such as status and progress that travel with the body. ImageBody and VideoBody add a
 * getLocalPath accessor over their own path field, so image, gif, voice, video and file bodies can
 * each be asked for getLocalPath. getPushInfo returns the text for TextBody and a fixed bracketed
 * label for the other bodies.
 */
package com.garlatro.service.body;

/**
 * The common message bodies: text, image, gif, voice, video, file and location. Each travels as
 * the JSON of its fields (see MessageBody).
 */
public final class CommonBody {

    /**
     * The holder cannot be created from outside; it only namespaces the nested bodies.
     */
    private CommonBody() {
    }

    /**
     * text is the message itself; translateText and translateStatus travel alongside it in the
     * same JSON object.
     */
    public static class TextBody extends MessageBody<TextBody> {
        private String text;
        private String translateText;
        /**
         * A primitive, so JSON without it reads back as 0.
         */
        private int translateStatus;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTranslateText() {
            return translateText;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }

        public int getTranslateStatus() {
            return translateStatus;
        }

        public void setTranslateStatus(int translateStatus) {
            this.translateStatus = translateStatus;
        }

        @Override
        public String getPushInfo() {
            // Null text becomes "" so notification text is never null; a body parsed from {} gives
            // "".
            return text == null ? "" : text;
        }
    }

    public static class ImageBody extends MessageBody<ImageBody> {
        private String imagePath;
        private String bigImagePath;
        private String url;
        /**
         * w, h and size are primitives that read back as 0 when absent from the JSON.
         */
        private int w;
        private int h;
        private int size;
        private boolean original;
        /**
         * Has a setter but no getter; it still goes out in formatBody's JSON because Gson reads
         * fields directly.
         */
        private int picFormat;
        private int progress;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getBigImagePath() {
            return bigImagePath;
        }

        public void setBigImagePath(String bigImagePath) {
            this.bigImagePath = bigImagePath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public boolean isOriginal() {
            return original;
        }

        public void setOriginal(boolean original) {
            this.original = original;
        }

        public void setPicFormat(int picFormat) {
            this.picFormat = picFormat;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        /** The image file on this device. */
        public String getLocalPath() {
            // Returns imagePath, the same value as getImagePath, so setImagePath changes both;
            // bigImagePath is a separate field that this accessor does not read.
            return imagePath;
        }

        /**
         * Gson serializes fields, not methods, so getLocalPath adds no localPath key to the JSON.
         */
        @Override
        public String getPushInfo() {
            return "[图片]";
        }
    }

    /**
     * text, desc and fbId have setters only; they still appear in the JSON, and url and localPath
     * can be set and read.
     */
    public static class GifBody extends MessageBody<GifBody> {
        private String text;
        private String url;
        private String localPath;
        private String desc;
        private String fbId;

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFbId(String fbId) {
            this.fbId = fbId;
        }

        @Override
        public String getPushInfo() {
            return "[动画表情]";
        }
    }

    public static class VoiceBody extends MessageBody<VoiceBody> {
        private String localPath;
        private String url;
        /**
         * time and status are primitives and read back as 0 when the JSON omits them.
         */
        private int time;
        private int status;

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String getPushInfo() {
            return "[语音]";
        }
    }

    public static class VideoBody extends MessageBody<VideoBody> {
        /**
         * videoLocalPath is the file on this device, and videoUrl is the remote copy.
         */
        private String videoLocalPath;
        private String videoUrl;
        private String downloadInfo;
        private int status;
        private int videoPicWidth;
        private int videoPicHeight;
        /**
         * videoLen and videoNowSize have setters but no getters; both still go out in the body's
         * JSON.
         */
        private int videoLen;
        private int videoNowSize;

        public String getVideoLocalPath() {
            return videoLocalPath;
        }

        public void setVideoLocalPath(String videoLocalPath) {
            this.videoLocalPath = videoLocalPath;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getDownloadInfo() {
            return downloadInfo;
        }

        public void setDownloadInfo(String downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVideoPicWidth() {
            return videoPicWidth;
        }

        public void setVideoPicWidth(int videoPicWidth) {
            this.videoPicWidth = videoPicWidth;
        }

        public int getVideoPicHeight() {
            return videoPicHeight;
        }

        public void setVideoPicHeight(int videoPicHeight) {
            this.videoPicHeight = videoPicHeight;
        }

        public void setVideoLen(int videoLen) {
            this.videoLen = videoLen;
        }

        public void setVideoNowSize(int videoNowSize) {
            this.videoNowSize = videoNowSize;
        }

        /** The video file on this device. */
        public String getLocalPath() {
            // Mirrors ImageBody.getLocalPath: it returns videoLocalPath, so a caller can ask any
            // media body for its local file through a getLocalPath method.
            return videoLocalPath;
        }

        @Override
        public String getPushInfo() {
            return "[视频]";
        }
    }

    public static class FileBody extends MessageBody<FileBody> {
        private String desc;
        private String format;
        private String localPath;
        private String url;
        /**
         * A long, unlike ImageBody's int size, so file sizes above 2147483647 bytes (about 2 GB)
         * fit without overflow.
         */
        private long size;
        private int status;
        private int progress;
        /**
         * A long like size; absent from the JSON it reads back as 0.
         */
        private long createTime;
        /**
         * Width and height kept on a file body as on VideoBody, both ints defaulting to 0.
         */
        private int videoPicWidth;
        private int videoPicHeight;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getVideoPicWidth() {
            return videoPicWidth;
        }

        public void setVideoPicWidth(int videoPicWidth) {
            this.videoPicWidth = videoPicWidth;
        }

        public int getVideoPicHeight() {
            return videoPicHeight;
        }

        public void setVideoPicHeight(int videoPicHeight) {
            this.videoPicHeight = videoPicHeight;
        }

        @Override
        public String getPushInfo() {
            return "[文件]";
        }
    }

    public static class LocationBody extends MessageBody<LocationBody> {
        private String title;
        private String desc;
        private String url;
        /**
         * bigImageUrl and thumbImageUrl have setters only; they travel in the JSON and are read
         * back when a received body is parsed.
         */
        private String bigImageUrl;
        private String thumbImageUrl;
        /**
         * Doubles that read back as 0.0 when the JSON has no coordinates.
         */
        private double lat;
        private double lon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public void setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        @Override
        public String getPushInfo() {
            return "[位置]";
        }
    }
}
