package com.garlatro.inputtablet.bean;

import java.util.Map;

/**
 * A function menu entry that an input app added, with the extra info it is opened with.
 */
public class TNPInputEntity extends TNPNoticeMenu {

    private Map<String, Object> extInfo;

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }
}
