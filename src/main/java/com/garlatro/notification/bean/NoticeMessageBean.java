package com.garlatro.notification.bean;

import java.io.Serializable;

/**
 * A notice of the message center, handed on in sync broadcasts.
 */
public class NoticeMessageBean implements Serializable {

    private int catalogId;

    public int getCatalogId() {
        return catalogId;
    }
}
