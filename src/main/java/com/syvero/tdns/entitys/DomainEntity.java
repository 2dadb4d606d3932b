package com.syvero.tdns.entitys;

/**
 * One row of the routing table: a domain and the address (with scheme) that serves it.
 */
public class DomainEntity {
    private String domain;
    private String url;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
