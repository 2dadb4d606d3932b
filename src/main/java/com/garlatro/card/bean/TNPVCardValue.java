package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * The value of one card form field, by field id.
 */
public class TNPVCardValue implements Serializable {

    private String fieldId;
    private String fieldValue;

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
