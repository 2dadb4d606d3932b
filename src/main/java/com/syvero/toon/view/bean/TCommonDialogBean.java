/*
 * Carries the settings of a common dialog as plain fields, each with a getter and setter and no
 * checks, so the dialog that reads it decides how each value is used. Being Serializable, it can
 * be passed whole as a Bundle or Intent extra.
 */
package com.syvero.toon.view.bean;

import java.io.Serializable;

/**
 * A common dialog: title, content and up to two buttons (left cancels, right confirms). Colours of 0
 * keep the defaults; a maxContentHeight above 0 caps the content's height (it scrolls).
 */
public class TCommonDialogBean implements Serializable {

    /**
     * Texts start as null and colours as 0 until set. Because 0 means the default colour, a fully
     * transparent colour (also 0) cannot be asked for through these fields.
     */
    private String title;
    private int titleColor;
    private String content;
    private int contentColor;
    private String leftButText;
    private int leftButColor;
    private String rightButText;
    private int rightButColor;
    private boolean notCancel;
    /**
     * Starts at 0, which means no cap; only values above 0 limit the content's height.
     */
    private int maxContentHeight;
    private boolean isShowMoreContent;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public String getLeftButText() {
        return leftButText;
    }

    public void setLeftButText(String leftButText) {
        this.leftButText = leftButText;
    }

    public int getLeftButColor() {
        return leftButColor;
    }

    public void setLeftButColor(int leftButColor) {
        this.leftButColor = leftButColor;
    }

    public String getRightButText() {
        return rightButText;
    }

    public void setRightButText(String rightButText) {
        this.rightButText = rightButText;
    }

    public int getRightButColor() {
        return rightButColor;
    }

    public void setRightButColor(int rightButColor) {
        this.rightButColor = rightButColor;
    }

    public boolean isNotCancel() {
        return notCancel;
    }

    public void setNotCancel(boolean notCancel) {
        this.notCancel = notCancel;
    }

    public int getMaxContentHeight() {
        return maxContentHeight;
    }

    public void setMaxContentHeight(int maxContentHeight) {
        this.maxContentHeight = maxContentHeight;
    }

    public boolean isShowMoreContent() {
        return isShowMoreContent;
    }

    public void setIsShowMoreContent(boolean isShowMoreContent) {
        this.isShowMoreContent = isShowMoreContent;
    }
}
