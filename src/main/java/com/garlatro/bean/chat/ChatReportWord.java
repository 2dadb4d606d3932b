package com.garlatro.bean.chat;

/**
 * One reported message: its sender, its kind ("text", "image", "address", "voice", "feed",
 * "video", "share") and what the kind carries.
 */
public class ChatReportWord {

    private String from;
    private String type;
    private String text;
    private String url;
    private String lat;
    private String lon;
    private String time;
    private String feedId;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
