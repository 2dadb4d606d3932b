package com.syvero.tebackup.bean;

import java.io.Serializable;

/**
 * What a backup covers: the certificate of uid, or, when uid is empty, every certificate of type
 * (every registered one when type is empty too).
 */
public class GarlaTroInfo implements Serializable {

    private String uid;
    private String type;

    public GarlaTroInfo() {
    }

    public GarlaTroInfo(String uid, String type) {
        this.uid = uid;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }
}
