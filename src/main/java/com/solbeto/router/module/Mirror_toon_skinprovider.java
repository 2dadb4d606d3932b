/*
 * Builds a route table over one SkinProvider instance and passes every invoke call, with that
 * instance and table, on to ModuleDelegater. Four paths are registered, each under the _METHOD,
 * _AGRS and _TYPES suffixes.
 */
package com.solbeto.router.module;

import android.app.Activity;
import android.app.Application;

import com.syvero.tskin.provider.SkinProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_skinprovider implements IMirror {

    private final Object original;
    private final HashMap mapping;

    public Mirror_toon_skinprovider() throws Exception {
        original = SkinProvider.class.newInstance();
        mapping = new HashMap();
        // initTCardDB takes no parameters, so its name and type entries are empty strings rather
        // than absent keys.
        mapping.put("/inittcarddb_METHOD", original.getClass().getMethod("initTCardDB"));
        mapping.put("/inittcarddb_AGRS", "");
        mapping.put("/inittcarddb_TYPES", "");
        mapping.put("/openskinactivity_METHOD", original.getClass().getMethod("openSkinActivity", Activity.class));
        mapping.put("/openskinactivity_AGRS", "activity");
        mapping.put("/openskinactivity_TYPES", "android.app.Activity");
        // loginInitSkin and exitCleanSkin both take a single Application. If either signature
        // changes, getMethod throws NoSuchMethodException and the whole constructor fails, not
        // just that path.
        mapping.put("/logininitskin_METHOD", original.getClass().getMethod("loginInitSkin", Application.class));
        mapping.put("/logininitskin_AGRS", "application");
        mapping.put("/logininitskin_TYPES", "android.app.Application");
        mapping.put("/exitcleanskin_METHOD", original.getClass().getMethod("exitCleanSkin", Application.class));
        mapping.put("/exitcleanskin_AGRS", "application");
        mapping.put("/exitcleanskin_TYPES", "android.app.Application");
    }

    @Override
    public final void invoke(String path, ParamsWrapper paramsWrapper) throws Exception {
        ModuleDelegater.invoke(path, paramsWrapper, original, mapping);
    }
}
