/*
 * Stores a domain and its two contact sources as raw JSON text. Nothing here parses or checks that
 * JSON, so callers must decode it themselves, and an invalid or null value is kept exactly as
 * given.
 */
package com.garlatro.service.entitys;

/**
 * A mail domain with its contact sources (JSON lists).
 */
public class CdtpDomain implements java.io.Serializable {

    private String domain;
    private String contactSource;
    private String contactWebSource;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getContactSource() {
        return contactSource;
    }

    public void setContactSource(String contactSource) {
        this.contactSource = contactSource;
    }

    public String getContactWebSource() {
        return contactWebSource;
    }

    public void setContactWebSource(String contactWebSource) {
        this.contactWebSource = contactWebSource;
    }
}
