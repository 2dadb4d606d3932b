/*
 * Holds a domain and its detail url as plain strings. Nothing here checks the url or links it to
 * the detailUrl that CdtpContact also carries.
 */
package com.garlatro.service.entitys;

/**
 * A trusted-communication entry of the user configuration.
 */
public class CreditUnionBean implements java.io.Serializable {

    private String domain;
    private String detailUrl;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
