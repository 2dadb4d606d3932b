/*
 * Routes three calls to one AppUiProvider. For each route path the constructor stores the
 * reflected method under path+"_METHOD", a comma-separated list of parameter names under
 * path+"_AGRS" and a list of type names under path+"_TYPES". invoke hands the path, the caller's
 * parameters, the provider and this map to ModuleDelegater. The names and types follow the
 * method's parameter order, so "/openapp" lists ten of each.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.ArrayList;
import java.util.HashMap;

import syvero.com.appui.AppUiProvider;

public final class Mirror_toon_tnwebappui implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_tnwebappui() throws Exception {

        // Class.newInstance calls the public no-argument constructor; anything it throws passes
        // out of this constructor, and the mirror is not created.
        original = AppUiProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        mapping.put("/apphome_METHOD", original.getClass().getMethod("openAppHome", Activity.class));

        mapping.put("/apphome_AGRS", "activity");

        mapping.put("/apphome_TYPES", "android.app.Activity");


        mapping.put("/openlistpage_METHOD", original.getClass().getMethod("openPluginAppLibraryActivity", Activity.class, ArrayList.class, String.class));

        mapping.put("/openlistpage_AGRS", "activity,list,str");

        // The type text keeps the String element type, which the reflected ArrayList parameter
        // does not carry.
        mapping.put("/openlistpage_TYPES", "android.app.Activity,java.util.ArrayList<java.lang.String>,java.lang.String");


        // Callers send appUrl, appInfo and userInfo; the five strings after them have no caller.
        mapping.put("/openapp_METHOD", original.getClass().getMethod("openWebApp", VPromise.class, Activity.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class));

        // The ten names match the ten parameter classes above: promise first, then activity, then
        // eight strings. The _METHOD, _AGRS and _TYPES entries must change together.
        mapping.put("/openapp_AGRS", "promise,activity,appUrl,appInfo,userInfo,str4,str5,str6,str7,str8");

        mapping.put("/openapp_TYPES", "com.solbeto.router.VPromise,android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
