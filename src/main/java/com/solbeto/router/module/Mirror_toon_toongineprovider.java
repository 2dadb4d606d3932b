/*
 * Publishes six ToongineProvider methods under paths whose names differ from the methods they
 * reach. For example, /shareback runs openBackAppAtToongine and /setopenextraappinfo runs
 * setOpenInsideAppInfo. The table built in the constructor is the only place that ties a path to
 * its method. Every invoke passes the path, wrapper, provider instance and table to
 * ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.toongine.adapter.provider.ToongineProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;
import java.util.Map;

public final class Mirror_toon_toongineprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_toongineprovider() throws Exception {
        original = ToongineProvider.class.newInstance();
        mapping = new HashMap();
        // shareBack and scanQRCodeBack both take an Activity and a String named params, so their
        // name and type entries are identical.
        mapping.put("/shareback_METHOD", original.getClass().getMethod("openBackAppAtToongine", Activity.class, String.class));
        mapping.put("/shareback_AGRS", "activity,params");
        mapping.put("/shareback_TYPES", "android.app.Activity,java.lang.String");
        mapping.put("/scanqrcodeback_METHOD", original.getClass().getMethod("openScanQRCodeBackAppAtToongine", Activity.class, String.class));
        mapping.put("/scanqrcodeback_AGRS", "activity,params");
        mapping.put("/scanqrcodeback_TYPES", "android.app.Activity,java.lang.String");
        // getToongineVer, getToongineBuild and reload take no arguments, so their name and type
        // strings are empty.
        mapping.put("/gettoonginever_METHOD", original.getClass().getMethod("getToongineVer"));
        mapping.put("/gettoonginever_AGRS", "");
        mapping.put("/gettoonginever_TYPES", "");
        mapping.put("/gettoonginebuild_METHOD", original.getClass().getMethod("getToongineBuild"));
        mapping.put("/gettoonginebuild_AGRS", "");
        mapping.put("/gettoonginebuild_TYPES", "");
        // Map.class is used because generic arguments are erased. The type string keeps String and
        // Object as type arguments, so its single parameter contains one comma inside the angle
        // brackets.
        mapping.put("/setopenextraappinfo_METHOD", original.getClass().getMethod("setOpenInsideAppInfo", Map.class));
        mapping.put("/setopenextraappinfo_AGRS", "openMap");
        mapping.put("/setopenextraappinfo_TYPES", "java.util.Map<java.lang.String,java.lang.Object>");
        mapping.put("/reload_METHOD", original.getClass().getMethod("reload"));
        mapping.put("/reload_AGRS", "");
        mapping.put("/reload_TYPES", "");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
