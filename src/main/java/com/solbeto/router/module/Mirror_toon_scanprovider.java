/*
 * Creates one ScanProvider when constructed and describes five of its public methods in mapping.
 * Each method has its reflected Method and its comma-separated parameter names and type names, in
 * the same order. invoke forwards the route name, the parameters, the provider and the map to
 * ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.content.Context;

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

    /**
     * Throws, and no mirror exists, when ScanProvider lacks an accessible no-argument constructor
     * or any of the five exact signatures below.
     */
    public Mirror_toon_scanprovider() throws Exception {
        original = ScanProvider.class.newInstance();
        mapping = new HashMap<>();
        mapping.put("/openscan_METHOD", original.getClass().getMethod("openScan", Activity.class, int.class, int.class));
        mapping.put("/openscan_AGRS", "activity,type,requestCode");
        mapping.put("/openscan_TYPES", "android.app.Activity,int,int");
        mapping.put("/openscanforresult_METHOD", original.getClass().getMethod("openScanForResult", Activity.class, String.class, String.class, int.class, int.class, String.class));
        mapping.put("/openscanforresult_AGRS", "activity,title,tip,type,requestCode,resultUrl");
        mapping.put("/openscanforresult_TYPES", "android.app.Activity,java.lang.String,java.lang.String,int,int,java.lang.String");
        // The key is the lower-cased method name, so openQRCodeActivity is filed under
        // /openqrcodeactivity.
        mapping.put("/openqrcodeactivity_METHOD", original.getClass().getMethod("openQRCodeActivity", Context.class));
        mapping.put("/openqrcodeactivity_AGRS", "context");
        mapping.put("/openqrcodeactivity_TYPES", "android.content.Context");
        mapping.put("/openqrcodebycardnoorgroupno_METHOD", original.getClass().getMethod("openQrCodeByCardNoOrGroupNo", Context.class, String.class));
        mapping.put("/openqrcodebycardnoorgroupno_AGRS", "context,feedId");
        mapping.put("/openqrcodebycardnoorgroupno_TYPES", "android.content.Context,java.lang.String");
        // A one-parameter method gets one name and one type name, with no commas.
        mapping.put("/generateqrcodedrawable_METHOD", original.getClass().getMethod("generateQRCodeDrawable", String.class));
        mapping.put("/generateqrcodedrawable_AGRS", "content");
        mapping.put("/generateqrcodedrawable_TYPES", "java.lang.String");
    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);
    }
}
