/*
 * Binds ten route keys to the public single-Activity methods of one AppHelperProvider instance.
 * For each route, the constructor stores the reflected Method, its parameter name list and its
 * type name list under "_METHOD", "_AGRS" and "_TYPES" keys. invoke hands these, together with the
 * provider, to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.garlatro.chat.session.helper.AppHelperProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_mainhelp implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_mainhelp() throws Exception {

        // One AppHelperProvider is built here and reused for every route. A missing no-argument
        // constructor, or an exception thrown from it, aborts construction of this mirror.
        original = AppHelperProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        // Every route in this table takes exactly one Activity, so each name list is "activity"
        // and each type list is "android.app.Activity".
        mapping.put("/write_METHOD", original.getClass().getMethod("write", Activity.class));

        mapping.put("/write_AGRS", "activity");

        mapping.put("/write_TYPES", "android.app.Activity");


        mapping.put("/newtopic_METHOD", original.getClass().getMethod("newTopic", Activity.class));

        mapping.put("/newtopic_AGRS", "activity");

        mapping.put("/newtopic_TYPES", "android.app.Activity");


        mapping.put("/creategroupchat_METHOD", original.getClass().getMethod("createGroupChat", Activity.class));

        mapping.put("/creategroupchat_AGRS", "activity");

        mapping.put("/creategroupchat_TYPES", "android.app.Activity");


        mapping.put("/scan_METHOD", original.getClass().getMethod("scan", Activity.class));

        mapping.put("/scan_AGRS", "activity");

        mapping.put("/scan_TYPES", "android.app.Activity");


        mapping.put("/newcontact_METHOD", original.getClass().getMethod("newContact", Activity.class));

        mapping.put("/newcontact_AGRS", "activity");

        mapping.put("/newcontact_TYPES", "android.app.Activity");


        mapping.put("/appsquare_METHOD", original.getClass().getMethod("appSquare", Activity.class));

        mapping.put("/appsquare_AGRS", "activity");

        mapping.put("/appsquare_TYPES", "android.app.Activity");


        mapping.put("/meeting_METHOD", original.getClass().getMethod("meeting", Activity.class));

        mapping.put("/meeting_AGRS", "activity");

        mapping.put("/meeting_TYPES", "android.app.Activity");


        mapping.put("/markdownwrite_METHOD", original.getClass().getMethod("markdownWrite", Activity.class));

        mapping.put("/markdownwrite_AGRS", "activity");

        mapping.put("/markdownwrite_TYPES", "android.app.Activity");


        mapping.put("/contact_METHOD", original.getClass().getMethod("contact", Activity.class));

        mapping.put("/contact_AGRS", "activity");

        mapping.put("/contact_TYPES", "android.app.Activity");


        mapping.put("/createoldgroup_METHOD", original.getClass().getMethod("createOldGroup", Activity.class));

        mapping.put("/createoldgroup_AGRS", "activity");

        mapping.put("/createoldgroup_TYPES", "android.app.Activity");


    }

    /**
     * Forwards the route name and ParamsWrapper unchanged, along with the shared provider and the
     * read-only table.
     */
    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
