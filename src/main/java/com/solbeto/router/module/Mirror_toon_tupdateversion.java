/*
 * Routes the single path "/checkversion" to TUpdateVersionProvider.checkVersion(Activity) using
 * the same instance-plus-map scheme. The constructor reflects the method and records its argument
 * name and type, and invoke forwards everything to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.tupdateversion.provider.TUpdateVersionProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

final public class Mirror_toon_tupdateversion implements IMirror {

    final private Object original;
    final private HashMap mapping;

    public Mirror_toon_tupdateversion() throws Exception {
        original = TUpdateVersionProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/checkversion_METHOD", original.getClass().
                getMethod("checkVersion",
                        new Class[]{ Activity.class })
        );

        // These strings pair with the Method stored above under the same "/checkversion" prefix.
        mapping.put("/checkversion_AGRS", "activity");
        mapping.put("/checkversion_TYPES", "android.app.Activity");
    }

    public final void invoke(final String path, ParamsWrapper param) throws Exception {
        ModuleDelegater.invoke(path, param, original, mapping);
    }

}
