/*
 * Carries one page of CTNMessage hits and a total count as separate fields. total is never
 * computed from the list, so nothing keeps it equal to list.size().
 */
package com.garlatro.service.entitys;

import com.garlatro.service.message.CTNMessage;

import java.util.List;

/**
 * A page of group message search hits and their total.
 */
public class CdtpGroupSearchResult implements java.io.Serializable {

    private List<CTNMessage> list;
    private int total;

    public List<CTNMessage> getList() {
        return list;
    }

    public void setList(List<CTNMessage> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
