package com.garlatro.card.bean;

/**
 * One row of the card reader: a label, its value and the vCard property it shows.
 */
public class VCardListItem implements java.io.Serializable {

    private String title;
    private String content;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
