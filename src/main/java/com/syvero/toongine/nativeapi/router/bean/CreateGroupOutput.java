package com.syvero.toongine.nativeapi.router.bean;

import java.io.Serializable;

/**
 * The group a page asked to create, as the group screen returns it (extra
 * "create_group_result_for_h5").
 */
public class CreateGroupOutput implements Serializable {
    private String feedId;
    private int statusCode;

    public String getFeedId() {
        return feedId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
