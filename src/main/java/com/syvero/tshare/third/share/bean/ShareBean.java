package com.syvero.tshare.third.share.bean;

import java.util.List;
import java.util.Map;

/**
 * What toon://shareProvider/openSharePanel shows: one map per channel (keys as read by
 * CommonSharePanel.dealData) and the source that asked for the panel.
 */
public class ShareBean {
    private List<Map<String, Object>> list;
    private int shareSource;

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public int getShareSource() {
        return shareSource;
    }

    public void setShareSource(int shareSource) {
        this.shareSource = shareSource;
    }
}
