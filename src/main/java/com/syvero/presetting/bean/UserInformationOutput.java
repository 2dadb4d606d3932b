/*
 * Wraps the list returned by the profile-entry query. getData and setData read and write the
 * commonInfos field, despite the difference in names.
 */
package com.syvero.presetting.bean;

import java.io.Serializable;
import java.util.List;

public class UserInformationOutput implements Serializable{
    private List<UserInformationInput>commonInfos;

    public List<UserInformationInput> getData() {
        return commonInfos;
    }

    public void setData(List<UserInformationInput> commonInfos) {
        this.commonInfos = commonInfos;
    }
}
