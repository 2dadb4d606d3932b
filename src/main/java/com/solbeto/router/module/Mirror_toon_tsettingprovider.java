/*
 * Exposes seven settings-screen operations of TSettingProvider to the router by path. The
 * constructor creates one provider instance and fills a map keyed by a route path plus a suffix.
 * For each route it stores the reflected public method, its argument name and its argument type
 * name. invoke then hands the path, the caller's parameters, the instance and the map to
 * ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.tsetting.provider.TSettingProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

final public class Mirror_toon_tsettingprovider implements IMirror {

    /**
     * Single provider instance created once per mirror and passed to ModuleDelegater on each
     * invoke.
     */
    final private Object original;
    /**
     * Raw map with values of mixed types: for route "/x", "/x_METHOD" holds a
     * java.lang.reflect.Method, "/x_AGRS" the argument name and "/x_TYPES" the argument class
     * name.
     */
    final private HashMap mapping;

    public Mirror_toon_tsettingprovider() throws Exception {
        // Class.newInstance needs an accessible no-argument constructor; that failure, or a
        // missing public method in the getMethod calls below, propagates out of this constructor
        // as an exception.
        original = TSettingProvider.class.newInstance();
        mapping = new HashMap();

        mapping.put("/openabouttemail_METHOD", original.getClass().
                getMethod("openAboutTemail",
                        new Class[]{ Activity.class })
        );

        mapping.put("/openabouttemail_AGRS", "activity");
        mapping.put("/openabouttemail_TYPES", "android.app.Activity");

        mapping.put("/opensetfontsize_METHOD", original.getClass().
                getMethod("openFontSize",
                        new Class[]{ Activity.class })
        );

        mapping.put("/opensetfontsize_AGRS", "activity");
        mapping.put("/opensetfontsize_TYPES", "android.app.Activity");

        // Route names and Java method names differ, e.g. "/opensetlanguage" maps to openMutiLang,
        // so the path alone does not give the method to call.
        mapping.put("/opensetlanguage_METHOD", original.getClass().
                getMethod("openMutiLang",
                        new Class[]{ Activity.class })
        );

        mapping.put("/opensetlanguage_AGRS", "activity");
        mapping.put("/opensetlanguage_TYPES", "android.app.Activity");

        mapping.put("/opentemailuseragreement_METHOD", original.getClass().
                getMethod("openTemailProtocol",
                        new Class[]{ Activity.class })
        );

        mapping.put("/opentemailuseragreement_AGRS", "activity");
        mapping.put("/opentemailuseragreement_TYPES", "android.app.Activity");

        mapping.put("/openprivacyagreement_METHOD", original.getClass().
                getMethod("openPrivacyAgreement",
                        new Class[]{ Activity.class })
        );

        mapping.put("/openprivacyagreement_AGRS", "activity");
        mapping.put("/openprivacyagreement_TYPES", "android.app.Activity");

        mapping.put("/opengroupagreement_METHOD", original.getClass().
                getMethod("openGroupAgreement",
                        new Class[]{ Activity.class })
        );

        mapping.put("/opengroupagreement_AGRS", "activity");
        mapping.put("/opengroupagreement_TYPES", "android.app.Activity");

        mapping.put("/opentclouduseprotocol_METHOD", original.getClass().
                getMethod("openTcloudUseProtocol",
                        new Class[]{ Activity.class })
        );

        mapping.put("/opentclouduseprotocol_AGRS", "activity");
        mapping.put("/opentclouduseprotocol_TYPES", "android.app.Activity");
    }

    /**
     * The same path string is used for the lookup, so it must match one of the registered prefixes
     * such as "/opensetfontsize".
     */
    public final void invoke(final String path, ParamsWrapper param) throws Exception {
        ModuleDelegater.invoke(path, param, original, mapping);
    }

}
