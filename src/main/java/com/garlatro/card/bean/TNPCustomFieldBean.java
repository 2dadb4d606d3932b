package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * An extra row of a list field of the card form (the second and later work emails).
 */
public class TNPCustomFieldBean implements Serializable {

    private String fieldName;
    private String fieldValue;
    private long maxLength;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }
}
