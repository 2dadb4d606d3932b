/*
 * Exposes SplashProvider's displayCompletion to the router. The constructor creates one provider
 * and records, under the route "/displaycompletion", the reflected method together with its
 * parameter names and type names. invoke then hands each call, with that provider and this map, to
 * ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.garlatro.module.SplashProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_splash implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_splash() throws Exception {

        original = SplashProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        // getMethod needs the exact public signature (Activity, VPromise); if the signature does
        // not match, it throws NoSuchMethodException and the mirror is never built.
        mapping.put("/displaycompletion_METHOD", original.getClass().getMethod("displayCompletion", Activity.class, VPromise.class));

        mapping.put("/displaycompletion_AGRS", "activity,promise");

        mapping.put("/displaycompletion_TYPES", "android.app.Activity,com.solbeto.router.VPromise");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
