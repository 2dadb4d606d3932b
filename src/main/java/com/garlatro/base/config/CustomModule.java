package com.garlatro.base.config;

/**
 * One <message> entry of customConfig.xml: a message type and the view and body names it maps to.
 */
public class CustomModule {
    private int type;
    private String view;
    private String body;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
