/*
 * Holds three byte counts; the setters don't derive one from the others.
 */
package com.garlatro.bean;

/**
 * Storage space of a temail, in bytes.
 */
public class UserSpaceBean {

    private long totalSpace;
    private long usedSpace;
    /**
     * Kept separately from the others; not computed as total minus used.
     */
    private long surplusSpace;

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getSurplusSpace() {
        return surplusSpace;
    }

    public void setSurplusSpace(long surplusSpace) {
        this.surplusSpace = surplusSpace;
    }
}
