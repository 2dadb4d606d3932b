package com.syvero.toon.view.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An operate dialog: an optional title over a list of choices. notCancel keeps it open on a touch
 * outside and on back.
 */
public class TOperateDialogBean implements Serializable {

    private String title;
    private int titleColor;
    private List<TDialogBean> listStr;
    private boolean notCancel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public List<TDialogBean> getListStr() {
        return listStr;
    }

    public void setListStr(List<TDialogBean> listStr) {
        this.listStr = listStr;
    }

    public boolean isNotCancel() {
        return notCancel;
    }

    public void setNotCancel(boolean notCancel) {
        this.notCancel = notCancel;
    }
}
