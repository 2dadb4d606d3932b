/*
 * Routes four map-related calls to one MapProvider instance by reflection. The constructor records
 * each public method with its ordered parameter names and fully qualified type names. invoke
 * passes these, the provider and the caller's ParamsWrapper to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.syvero.tmap.provider.MapProvider;
import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_mapprovider implements IMirror {

    private final Object original;

    private final HashMap mapping;


    public Mirror_toon_mapprovider() throws Exception {

        original = MapProvider.class.newInstance();

        mapping = new HashMap<String, Object>();

        // double.class matches only primitive double parameters, and lat and lon are listed in the
        // same order as the two doubles.
        mapping.put("/openmapshow_METHOD", original.getClass().getMethod("openMapShow", Activity.class, String.class, double.class, double.class));

        mapping.put("/openmapshow_AGRS", "activity,title,lat,lon");

        mapping.put("/openmapshow_TYPES", "android.app.Activity,java.lang.String,double,double");


        mapping.put("/openlocationmap_METHOD", original.getClass().getMethod("openLocationMap", Activity.class, int.class, int.class, boolean.class));

        mapping.put("/openlocationmap_AGRS", "activity,enterType,requestCode,isReturnJsonStr");

        mapping.put("/openlocationmap_TYPES", "android.app.Activity,int,int,boolean");


        // All six ints share one type, so only their position in the name list tells enterAnim,
        // exitAnim, enterAnim1, exitAnim1 and requestCode apart. Reordering either list without
        // the other would swap them.
        mapping.put("/openlocationmapforanim_METHOD", original.getClass().getMethod("openLocationMapForAnim", Activity.class, int.class, int.class, int.class, int.class, int.class, int.class, boolean.class));

        mapping.put("/openlocationmapforanim_AGRS", "activity,enterType,enterAnim,exitAnim,enterAnim1,exitAnim1,requestCode,isReturnJsonStr");

        mapping.put("/openlocationmapforanim_TYPES", "android.app.Activity,int,int,int,int,int,int,boolean");


        // The route key "/getlocationgps" is bound to the method getLocation, which shows that the
        // key and the method name are chosen independently.
        mapping.put("/getlocationgps_METHOD", original.getClass().getMethod("getLocation", Activity.class, VPromise.class));

        mapping.put("/getlocationgps_AGRS", "activity,promise");

        mapping.put("/getlocationgps_TYPES", "android.app.Activity,com.solbeto.router.VPromise");


    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {

        ModuleDelegater.invoke(methodName, wrapper, original, mapping);

    }
}
