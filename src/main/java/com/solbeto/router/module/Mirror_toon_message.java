/*
 * Routes calls to one MessageToonProvider created in the constructor. The map describes openChat
 * alone, with six parameter names and type names in the order of its getMethod lookup, and invoke
 * hands everything to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.garlatro.module.MessageToonProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_message implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_message() throws Exception {

        original = MessageToonProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        // int.class matches only a primitive int parameter; if the signature differs, getMethod
        // throws and construction fails.
        mapping.put("/openchat_METHOD", original.getClass().getMethod("openChat", Activity.class, int.class, String.class, String.class, String.class, int.class));

        mapping.put("/openchat_AGRS", "activity,chatType,myTmail,receiverTmail,editText,editStr");

        mapping.put("/openchat_TYPES", "android.app.Activity,int,java.lang.String,java.lang.String,java.lang.String,int");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
