/*
 * Serializable bean for one saved profile entry. It is the request body for the add, edit, delete
 * and list calls, and it is also the element type of the list result in UserInformationOutput.
 */
package com.syvero.presetting.bean;

import java.io.Serializable;

/**
 * 添加修改常用资料
 */

public class UserInformationInput implements Serializable{

    private String commonTitle; //标题

    /**
     * Identifier of the entry. As an int it holds 0 when never set, so a new entry and an unset
     * one look the same.
     */
    private int commonId;

    private String commonContent; //内容

    private String toonType;

    public String getCommonContent() {
        return commonContent;
    }

    public void setCommonContent(String commonContent) {
        this.commonContent = commonContent;
    }

    public int getCommonId() {
        return commonId;
    }

    public void setCommonId(int commonId) {
        this.commonId = commonId;
    }

    public String getCommonTitle() {
        return commonTitle;
    }

    public void setCommonTitle(String commonTitle) {
        this.commonTitle = commonTitle;
    }

    public String getToonType() {
        return toonType;
    }

    public void setToonType(String toonType) {
        this.toonType = toonType;
    }
}
