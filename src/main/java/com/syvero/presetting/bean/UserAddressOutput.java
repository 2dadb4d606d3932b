/*
 * Result of the address list query, parsed from JSON by AddressManagerModel, wrapping the list of
 * saved address entries.
 */
package com.syvero.presetting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常用地址列表
 */

public class UserAddressOutput implements Serializable {
    private List<UserAddressInput> addrInfos;

    public List<UserAddressInput> getAddrInfos() {
        return addrInfos;
    }

    public void setAddrInfos(List<UserAddressInput> addrInfos) {
        this.addrInfos = addrInfos;
    }
}
