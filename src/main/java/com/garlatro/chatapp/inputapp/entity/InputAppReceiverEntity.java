package com.garlatro.chatapp.inputapp.entity;

import java.util.List;

/**
 * What an input app sends back to show in the chat: a show style, the content and its actions.
 */
public class InputAppReceiverEntity {

    private int showType;
    private Object showContent;
    private List<InputAppActionEntity> actions;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public Object getShowContent() {
        return showContent;
    }

    public void setShowContent(Object showContent) {
        this.showContent = showContent;
    }

    public List<InputAppActionEntity> getActions() {
        return actions;
    }

    public void setActions(List<InputAppActionEntity> actions) {
        this.actions = actions;
    }
}
