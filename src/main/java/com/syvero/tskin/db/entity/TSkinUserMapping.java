/*
 * A greenDAO entity for one row of TSKIN_USER_MAPPING, linking a user id to a skin resource id,
 * with a String flag marking which one is current.
 */
package com.syvero.tskin.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Which skin resource a user has; isCurrent (SkinConfig.CURRENT_*) marks the one in use.
 */
@Entity
public class TSkinUserMapping {

    /**
     * This is null until insert; TSkinUserMappingDao then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    /**
     * This holds the id of a TSkinResource row, but the table declares no foreign key, so a
     * dangling value is not rejected.
     */
    private Long resourceId;
    /**
     * Stored as text and compared as a string; nothing in this entity stops two rows of one user
     * being current.
     */
    private String isCurrent;

    /**
     * The DAO's readEntity passes the columns in table order: id, userId, resourceId, isCurrent.
     */
    public TSkinUserMapping(Long id, String userId, Long resourceId, String isCurrent) {
        this.id = id;
        this.userId = userId;
        this.resourceId = resourceId;
        this.isCurrent = isCurrent;
    }

    public TSkinUserMapping() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }
}
