package com.garlatro.chat.common.dialog;

/**
 * A row of a bottom-sheet menu. Type TYPE_SESSION_HELPER rows show a title and a subtitle, each
 * with an English form; TYPE_TITLE rows show the title only.
 */
public class ChatBottomDialogBean {

    public static final int TYPE_SESSION_HELPER = 1;
    public static final int TYPE_TITLE = 2;

    private final int type;
    private String title;
    private String subTitle;
    private String enTitle;
    private String enSubTitle;
    private String action;

    public ChatBottomDialogBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getEnSubTitle() {
        return enSubTitle;
    }

    public void setEnSubTitle(String enSubTitle) {
        this.enSubTitle = enSubTitle;
    }

    /** The toon://mainHelp path the row opens (HelperDialog). */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
