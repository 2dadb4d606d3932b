/*
 * Holds a list of SubTypeMapBean groups, each pairing an int sub type with the CdtpAllMiniElement
 * hits under it. Both levels of list are stored and returned by reference, and nothing prevents
 * two groups from sharing the same type.
 */
package com.garlatro.service.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Contact search hits of one key, grouped by the sub type they were found in.
 */
public class CdtpContactSearchBean implements Serializable {

    private List<SubTypeMapBean> subTypeMap;

    public List<SubTypeMapBean> getSubTypeMap() {
        return subTypeMap;
    }

    public void setSubTypeMap(List<SubTypeMapBean> subTypeMap) {
        this.subTypeMap = subTypeMap;
    }

    /**
     * A static nested class, so it can be built without an outer instance. Its accessors are
     * getRList and setRList with a capital R, unlike getrList in CdtpAllTypeSearch.
     */
    public static class SubTypeMapBean implements Serializable {
        private int type;
        private List<CdtpAllMiniElement> rList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<CdtpAllMiniElement> getRList() {
            return rList;
        }

        public void setRList(List<CdtpAllMiniElement> rList) {
            this.rList = rList;
        }
    }
}
