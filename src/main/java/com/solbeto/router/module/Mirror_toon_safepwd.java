/*
 * Maps three route keys to the public methods of one TSafePwdProvider instance. Each route stores
 * the reflected Method plus its ordered parameter names and type names, and invoke forwards them
 * to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.tsetting.provider.TSafePwdProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_safepwd implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_safepwd() throws Exception {

        original = TSafePwdProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        // getMethod needs the declared parameter to be exactly HashMap. The type string adds the
        // erased String and Object type arguments.
        mapping.put("/setsafepwd_METHOD", original.getClass().getMethod("setSafePwd", Activity.class, String.class, HashMap.class));

        mapping.put("/setsafepwd_AGRS", "activity,url,params");

        mapping.put("/setsafepwd_TYPES", "android.app.Activity,java.lang.String,java.util.HashMap<java.lang.String,java.lang.Object>");


        mapping.put("/checksafepwd_METHOD", original.getClass().getMethod("checkSafePwd", Activity.class, String.class, HashMap.class));

        mapping.put("/checksafepwd_AGRS", "activity,url,params");

        mapping.put("/checksafepwd_TYPES", "android.app.Activity,java.lang.String,java.util.HashMap<java.lang.String,java.lang.Object>");


        mapping.put("/opensafepwdsetting_METHOD", original.getClass().getMethod("openSafePwdSetting", Activity.class));

        mapping.put("/opensafepwdsetting_AGRS", "activity");

        mapping.put("/opensafepwdsetting_TYPES", "android.app.Activity");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        // Each call reuses the single provider created in the constructor.
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
