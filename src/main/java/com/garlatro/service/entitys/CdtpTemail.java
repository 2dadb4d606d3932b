package com.garlatro.service.entitys;

/**
 * Public details of a temail address: its public key, type and the answer code of the look-up.
 */
public class CdtpTemail implements java.io.Serializable {

    private String temail;
    private String pubKey;
    private int type;
    private int code;

    public String getTemail() {
        return temail;
    }

    public void setTemail(String temail) {
        this.temail = temail;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
