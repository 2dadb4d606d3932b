/*
 * Wraps one CdtpAllMiniElement hit with its own type code, a record count, a name and two position
 * flags. It only stores values, and both flags read false until they are set.
 */
package com.garlatro.service.entitys;

/**
 * A search hit of one data type, with its list position flags.
 */
public class CdtpAllTypeSearchSubItem implements java.io.Serializable {

    private int type;
    private CdtpAllMiniElement objData;
    /**
     * Stored as given; nothing here ties recordCnt to the size of any list or to the hit it wraps.
     */
    private int recordCnt;
    private String randMName;
    /**
     * first and more are independent booleans. The class does not keep them consistent with each
     * other or with recordCnt.
     */
    private boolean first;
    private boolean more;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CdtpAllMiniElement getObjData() {
        return objData;
    }

    public void setObjData(CdtpAllMiniElement objData) {
        this.objData = objData;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    public String getRandMName() {
        return randMName;
    }

    public void setRandMName(String randMName) {
        this.randMName = randMName;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
