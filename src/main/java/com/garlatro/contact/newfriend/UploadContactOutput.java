package com.garlatro.contact.newfriend;

import java.util.List;
import java.util.Map;

/**
 * Reply to a contact upload: the next version and token, and the uploaded numbers that belong to a
 * findable temail (maps with temail, mobile and keywords).
 */
public class UploadContactOutput {
    private Long version;
    private String userToken;
    private List<Map<String, Object>> temailContact;

    public Long getVersion() {
        return version;
    }

    public String getUserToken() {
        return userToken;
    }

    public List<Map<String, Object>> getTemailContact() {
        return temailContact;
    }
}
