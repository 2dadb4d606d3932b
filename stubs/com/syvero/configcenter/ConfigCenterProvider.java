// Stand-in for the host program's config center (toon://configCenterProvider), which hands the
// modules the values its server sets for the organisation: here they are read from the file
// /com_syvero_configcenter/config.json that ships with the code.
package com.syvero.configcenter;

import com.prinoren.core.LegoConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCenterProvider {

    /** The value of each key that the config center holds; keys it doesn't hold are left out. */
    public Map<String, String> getControlConfigValue(List<String> configKeys) {
        Map<String, String> values = new HashMap<>();
        LegoConfigService.JsonLoader config = LegoConfigService.getJsonLoader("/com_syvero_configcenter/config.json");
        for (int i = 0; configKeys != null && i < configKeys.size(); i++) {
            String value = config.getString(configKeys.get(i), null);
            if (value != null) {
                values.put(configKeys.get(i), value);
            }
        }
        return values;
    }
}
