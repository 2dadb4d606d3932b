/*
 * A data holder for a routing update: a flag alldata, lists of DomainEntity records to update and
 * to delete, and a long v, each read and written only through its getter and setter.
 */
package com.syvero.tdns.entitys;

import java.util.List;

public class Router {
    private boolean alldata;
    private List<DomainEntity> update;
    private List<DomainEntity> delete;
    private long v;

    public long getV() {
        return v;
    }

    public void setV(long v) {
        this.v = v;
    }

    public boolean isAlldata() {
        return alldata;
    }

    public void setAlldata(boolean alldata) {
        this.alldata = alldata;
    }

    public List<DomainEntity> getUpdate() {
        return update;
    }

    public void setUpdate(List<DomainEntity> update) {
        this.update = update;
    }

    public List<DomainEntity> getDelete() {
        return delete;
    }

    public void setDelete(List<DomainEntity> delete) {
        this.delete = delete;
    }
}
