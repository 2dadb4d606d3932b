package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.scan.provider.ScanProvider;

import java.util.HashMap;

/**
 * Mirror over the scan module's ScanProvider for toon://scanProvider.
 */
public final class Mirror_toon_scanprovider implements IMirror {

    private final Object original;

    private final HashMap<String, Object> mapping;

    public Mirror_toon_scanprovider() throws Exception {
        original = ScanProvider.class.newInstance();
        mapping = new HashMap<>();
        mapping.put("/openscan_METHOD", original.getClass().getMethod("openScan", Activity.class, int.class, int.class));
        mapping.put("/openscan_AGRS", "activity,type,requestCode");
        mapping.put("/openscan_TYPES", "android.app.Activity,int,int");
        mapping.put("/generateqrcodedrawable_METHOD", original.getClass().getMethod("generateQRCodeDrawable", String.class));
        mapping.put("/generateqrcodedrawable_AGRS", "content");
        mapping.put("/generateqrcodedrawable_TYPES", "java.lang.String");
    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);
    }
}
