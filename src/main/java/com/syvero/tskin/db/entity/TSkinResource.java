/*
 * A greenDAO entity for one row of TSKIN_RESOURCE, with the id and five String columns that
 * TSkinResourceDao maps by position.
 */
package com.syvero.tskin.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A skin resource on this device: a theme, background or skin package (resType, SkinConfig.RESTYPE_*),
 * kept under localPath; status is SkinConfig.STATUS_*, isDelete SkinConfig.DELETE_*.
 */
@Entity
public class TSkinResource {

    /**
     * This is null until the row is inserted; the DAO then writes the new row id back into it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    /**
     * Stored as text, so comparisons against the SkinConfig values are string equality.
     */
    private String resType;
    private String status;
    private String localPath;
    private String isDelete;

    /**
     * The DAO's readEntity calls this with the columns in table order, so the order of the
     * parameters must match the column order.
     */
    public TSkinResource(Long id, String name, String resType, String status, String localPath, String isDelete) {
        this.id = id;
        this.name = name;
        this.resType = resType;
        this.status = status;
        this.localPath = localPath;
        this.isDelete = isDelete;
    }

    /**
     * greenDAO and callers that fill the object through setters use this constructor.
     */
    public TSkinResource() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }
}
