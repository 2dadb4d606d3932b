/*
 * A plain holder of one emoji's fields, set and read with no checks. PanelModel keys the common
 * emoji by emojiDesc, orders them by lastUseTime and draws them by emojiResId, and
 * MessageModel.addCommonDefaultEmojis fills these fields for the default pack.
 */
package com.garlatro.inputtablet.bean;

/**
 * An emoji or sticker of the input board; tagPackId "0" default pack, "-2" recently used.
 */
public class EmojiItem {

    private String emojiPackId;
    private String tagPackId;
    /**
     * The code as typed in text, such as "[:)]". PanelModel compares it with equals, so an item
     * with a null code never replaces another item and is never found by getEmojiRes.
     */
    private String emojiDesc;
    private String emojiIcon;
    private String emojiIconUrl;
    private String emojiGif;
    private String emojiGifUrl;
    /**
     * A number kept as text. PanelModel sorts newest first by parsing it as a long, and text that
     * does not parse counts as 0, so such items sink to the end and are the first cut once there
     * are more than 24.
     */
    private String lastUseTime;
    /**
     * A drawable resource id. At 0 or less, PanelModel.smallTargetResource draws a plain dot
     * instead.
     */
    private int emojiResId;

    public String getEmojiPackId() {
        return emojiPackId;
    }

    public void setEmojiPackId(String emojiPackId) {
        this.emojiPackId = emojiPackId;
    }

    public String getTagPackId() {
        return tagPackId;
    }

    public void setTagPackId(String tagPackId) {
        this.tagPackId = tagPackId;
    }

    public String getEmojiDesc() {
        return emojiDesc;
    }

    public void setEmojiDesc(String emojiDesc) {
        this.emojiDesc = emojiDesc;
    }

    public String getEmojiIcon() {
        return emojiIcon;
    }

    public void setEmojiIcon(String emojiIcon) {
        this.emojiIcon = emojiIcon;
    }

    public String getEmojiIconUrl() {
        return emojiIconUrl;
    }

    public void setEmojiIconUrl(String emojiIconUrl) {
        this.emojiIconUrl = emojiIconUrl;
    }

    public String getEmojiGif() {
        return emojiGif;
    }

    public void setEmojiGif(String emojiGif) {
        this.emojiGif = emojiGif;
    }

    public String getEmojiGifUrl() {
        return emojiGifUrl;
    }

    public void setEmojiGifUrl(String emojiGifUrl) {
        this.emojiGifUrl = emojiGifUrl;
    }

    public String getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(String lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getEmojiResId() {
        return emojiResId;
    }

    public void setEmojiResId(int emojiResId) {
        this.emojiResId = emojiResId;
    }
}
