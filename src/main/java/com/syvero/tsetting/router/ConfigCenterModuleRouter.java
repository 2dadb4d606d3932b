package com.syvero.tsetting.router;

import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCenterModuleRouter {
    private static final String SCHEME = "toon";
    private static final String HOST = "configCenterProvider";
    private static final String PATH_GET_CONFIG_VALUE = "/getControlConfigValue";

    public String getControlConfigValue(String configKey) {
        List<String> configKeys = new ArrayList<>();
        configKeys.add(configKey);

        Map<String, Object> params = new HashMap<>();
        params.put("configKeys", configKeys);

        // getValue gets an empty Reject, so any failure is ignored here. The result is cast to a
        // raw Map, so a result of another type would throw ClassCastException.
        Map map = (Map) AndroidRouter.open(SCHEME, HOST, PATH_GET_CONFIG_VALUE, params)
                .getValue(new Reject() {
                    @Override
                    public void call(Exception e) {
                    }
                });

        // A null or empty map yields "". A non-empty map that lacks the key still returns null
        // from map.get.
        if (map != null && !map.isEmpty()) {
            return (String) map.get(configKey);
        } else {
            return "";
        }
    }
}
