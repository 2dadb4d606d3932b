package com.garlatro.card.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the card form: the fields, the current value of each field by id, and the values
 * edited since loading, which are what gets saved.
 */
public class CardBasicInfoBean {

    private TCardInfo oldCardInfo;
    private TCardInfo newCardInfo;
    private List<TNPGetVCardInfo> infoList;
    private Map<String, TNPVCardValue> userVcardMap = new HashMap<>();
    private final Map<String, TNPVCardValue> uploadVCardMap = new HashMap<>();

    public void setOldCardInfo(TCardInfo oldCardInfo) {
        this.oldCardInfo = oldCardInfo;
    }

    public void setNewCardInfo(TCardInfo newCardInfo) {
        this.newCardInfo = newCardInfo;
    }

    public List<TNPGetVCardInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<TNPGetVCardInfo> infoList) {
        this.infoList = infoList;
    }

    public Map<String, TNPVCardValue> getUserVcardMap() {
        return userVcardMap;
    }

    /** The current values are the fields' values as loaded. */
    public void setUserVcardMap(List<TNPGetVCardInfo> infos) {
        Map<String, TNPVCardValue> map = new HashMap<>();
        if (infos != null) {
            for (TNPGetVCardInfo info : infos) {
                TNPVCardValue value = new TNPVCardValue();
                value.setFieldId(info.getFieldId());
                value.setFieldValue(info.getFieldValue());
                map.put(info.getFieldId(), value);
            }
        }
        userVcardMap = map;
    }

    public Map<String, TNPVCardValue> getUploadVCardMap() {
        return uploadVCardMap;
    }

    /** True when a field was edited since loading. */
    public boolean isDataChange() {
        return !uploadVCardMap.isEmpty();
    }
}
