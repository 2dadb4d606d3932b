package com.garlatro.service.message;

/**
 * A temail offered for a QR code, and whether it is picked.
 */
public class QRTmailBean implements java.io.Serializable {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
