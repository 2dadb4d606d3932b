/*
 * Holds a parsed FAQ response, which is a data version string and the list of FAQ entries.
 * HelpAndFeedBackModel reads only the list and drops the version.
 */
package com.syvero.presetting.bean;

import java.util.List;

public class TNPFAQOutputWrapper {
    private String dataVersion;
    private List<TNPFAQOutput> sysFaqAppPojoList;

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public List<TNPFAQOutput> getSysFaqAppPojoList() {
        return sysFaqAppPojoList;
    }

    public void setSysFaqAppPojoList(List<TNPFAQOutput> sysFaqAppPojoList) {
        this.sysFaqAppPojoList = sysFaqAppPojoList;
    }
}
