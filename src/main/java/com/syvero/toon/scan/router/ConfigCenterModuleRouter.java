/*
 * Asks the config center provider, through AndroidRouter, for the values of several config keys in
 * one call. The key list is passed under "configKeys" and the returned value is cast to a String
 * map. Errors reported to the Reject callback are dropped.
 */
package com.syvero.toon.scan.router;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCenterModuleRouter {

    private static final String SCHEME = "toon";
    private static final String HOST = "configCenterProvider";

    /**
     * 根据多个key值，获取多个对应value值
     */
    public Map<String, String> getControlConfigValue(List<String> configKeys) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("configKeys", configKeys);
        return (Map<String, String>) AndroidRouter.open(SCHEME, HOST, "/getControlConfigValue", map).getValue(new Reject() {
            @Override
            public void call(Exception e) {

            }
        });
    }
}
