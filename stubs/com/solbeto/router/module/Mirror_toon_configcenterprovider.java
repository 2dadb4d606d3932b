// Stand-in route table for the host program's config center toon://configCenterProvider (see
// com.syvero.configcenter.ConfigCenterProvider), in the form of the generated Mirror_* tables.
package com.solbeto.router.module;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.configcenter.ConfigCenterProvider;

import java.util.HashMap;
import java.util.List;

public final class Mirror_toon_configcenterprovider implements IMirror {

    private final Object original = new ConfigCenterProvider();
    private final HashMap<String, Object> mapping = new HashMap<>();

    public Mirror_toon_configcenterprovider() throws Exception {
        mapping.put("/getcontrolconfigvalue_METHOD", original.getClass().getMethod("getControlConfigValue", List.class));
        mapping.put("/getcontrolconfigvalue_AGRS", "configKeys");
        mapping.put("/getcontrolconfigvalue_TYPES", "java.util.List<java.lang.String>");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
