/*
 * Routes "/dialogutils" and "/dialogdivideroperate" to its own TViewProvider instance. For each
 * path it registers the reflected method, its parameter names and its type names, which invoke
 * passes with the instance to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.content.Context;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.view.tdialog.TViewProvider;

import java.util.HashMap;

/**
 * Mirror over the view library's TViewProvider for toon://viewProvider.
 */
public final class Mirror_toon_viewprovider implements IMirror {

    private final Object original;

    private final HashMap<String, Object> mapping;

    public Mirror_toon_viewprovider() throws Exception {
        original = TViewProvider.class.newInstance();
        mapping = new HashMap<>();
        // dialogUtils takes primitive boolean and int parameters, so the lookup uses boolean.class
        // and int.class and the type text says "boolean" and "int". Boolean.class or Integer.class
        // would not match the signature, and getMethod would throw.
        mapping.put("/dialogutils_METHOD", original.getClass().getMethod("dialogUtils", Context.class, String.class,
                String.class, String.class, boolean.class, int.class, int.class, VPromise.class));
        mapping.put("/dialogutils_AGRS", "context,message,btnLeftContent,btnRightContent,cancelable,btnLeftColor,btnRightColor,promise");
        mapping.put("/dialogutils_TYPES", "android.content.Context,java.lang.String,java.lang.String,java.lang.String,boolean,int,int,com.solbeto.router.VPromise");
        // The method is looked up with the raw List class; the String element type appears only in
        // the _TYPES text.
        mapping.put("/dialogdivideroperate_METHOD", original.getClass().getMethod("dialogDividerOperate", Context.class,
                java.util.List.class, int.class, boolean.class, VPromise.class));
        mapping.put("/dialogdivideroperate_AGRS", "context,list,type,cancelable,promise");
        mapping.put("/dialogdivideroperate_TYPES", "android.content.Context,java.util.List<java.lang.String>,int,boolean,com.solbeto.router.VPromise");
    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);
    }
}
