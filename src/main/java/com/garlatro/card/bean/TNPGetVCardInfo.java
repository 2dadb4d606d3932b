package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * One field of the card form, as the field config (assets vcardvalue_*.json) lists it: its id,
 * label, value, order, view type (1 text, 2 wheel, 4 image, 5 email title, 6 email list), use
 * type, the vCard property it fills, whether it is required ("1"), its check and its hint.
 */
public class TNPGetVCardInfo implements Serializable {

    private String fieldId;
    private String fieldName;
    private String fieldValue;
    private int displayOrder;
    private String viewType;
    private String useType;
    private String vcardName;
    private String isRequire;
    private String validateRegex;
    private String guideWords;
    private int guideWordsStatus;
    private long maxLength;

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getViewType() {
        return viewType;
    }

    public String getUseType() {
        return useType;
    }

    public String getVcardName() {
        return vcardName;
    }

    public String getIsRequire() {
        return isRequire;
    }

    public String getValidateRegex() {
        return validateRegex;
    }

    public String getGuideWords() {
        return guideWords;
    }

    public void setGuideWordsStatus(int guideWordsStatus) {
        this.guideWordsStatus = guideWordsStatus;
    }

    public long getMaxLength() {
        return maxLength;
    }
}
