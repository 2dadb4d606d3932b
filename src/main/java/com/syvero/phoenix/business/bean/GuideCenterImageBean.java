package com.syvero.phoenix.business.bean;

/**
 * One page of the guide: a picture resource with its title and subtitle.
 */
public class GuideCenterImageBean {
    private int centerId;
    private String title;
    private String subTitle;

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
