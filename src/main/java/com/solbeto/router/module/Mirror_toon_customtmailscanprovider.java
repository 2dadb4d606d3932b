/*
 * Routes calls to one CustomScanProvider created with its no-argument constructor. The map holds
 * the three entries for dealScanResult: the Method found by exact signature, and its parameter
 * names and type names in the same order. invoke passes the route name, the parameters, the
 * provider and the map to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.garlatro.module.CustomScanProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_customtmailscanprovider implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_customtmailscanprovider() throws Exception {

        original = CustomScanProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        mapping.put("/dealscanresult_METHOD", original.getClass().getMethod("dealScanResult", Activity.class, String.class, VPromise.class));

        mapping.put("/dealscanresult_AGRS", "activity,scanResult,promise");

        mapping.put("/dealscanresult_TYPES", "android.app.Activity,java.lang.String,com.solbeto.router.VPromise");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
