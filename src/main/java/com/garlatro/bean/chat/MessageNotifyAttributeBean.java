/*
 * Holds one run of notice text. The raw fields come in, and span can hold the styled text built
 * from them.
 */
package com.garlatro.bean.chat;

import android.text.SpannableString;

/**
 * One run of an IM notice's attributed text. type 0 plain text; others carry a colour or a link (url).
 */
public class MessageNotifyAttributeBean {

    /**
     * 0 for plain text; other values carry a colour or a link.
     */
    private int type;
    private String text;
    private String content;
    private String color;
    private String url;
    /**
     * Holds styled text built elsewhere; null until set.
     */
    private SpannableString span;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SpannableString getSpan() {
        return span;
    }

    public void setSpan(SpannableString span) {
        this.span = span;
    }
}
