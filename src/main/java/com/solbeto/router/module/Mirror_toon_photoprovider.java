/*
 * Creates one PhotoProvider when constructed and maps three of its public methods. Each method has
 * its Method, found by exact signature, plus comma-separated parameter names and type names.
 * invoke passes the route name, the parameters, that provider and the map to ModuleDelegater.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;
import com.syvero.toon.photo.gallery.GalleryConfig;
import com.syvero.toon.photo.provider.PhotoProvider;

import java.util.HashMap;

/**
 * Mirror over the photo module's PhotoProvider for toon://photoProvider.
 */
public final class Mirror_toon_photoprovider implements IMirror {

    private final Object original;

    /**
     * Typed String to Object because it holds Method values and String values side by side.
     */
    private final HashMap<String, Object> mapping;

    /**
     * Construction fails as a whole if any of the three methods is missing with these exact
     * parameter classes.
     */
    public Mirror_toon_photoprovider() throws Exception {
        original = PhotoProvider.class.newInstance();
        mapping = new HashMap<>();
        // String[].class matches an array parameter, written java.lang.String[] in the type list;
        // boolean.class and int.class match only primitives.
        mapping.put("/opengalleryactivity_METHOD", original.getClass().getMethod("openGalleryActivity", Activity.class, String[].class, boolean.class, int.class, int.class));
        mapping.put("/opengalleryactivity_AGRS", "activity,filterMimeTypes,singleChoose,maxPick,requestCode");
        mapping.put("/opengalleryactivity_TYPES", "android.app.Activity,java.lang.String[],boolean,int,int");
        mapping.put("/opengalleryactivitywithanim_METHOD", original.getClass().getMethod("openGalleryActivityWithAnim", Activity.class, GalleryConfig.class, int.class));
        mapping.put("/opengalleryactivitywithanim_AGRS", "activity,bean,requestCode");
        mapping.put("/opengalleryactivitywithanim_TYPES", "android.app.Activity,com.syvero.toon.photo.gallery.GalleryConfig,int");
        mapping.put("/takephoto_METHOD", original.getClass().getMethod("takePhoto", Activity.class, boolean.class, int.class, int.class, int.class, int.class));
        mapping.put("/takephoto_AGRS", "activity,isCrop,width,height,maxCount,requestCode");
        mapping.put("/takephoto_TYPES", "android.app.Activity,boolean,int,int,int,int");
    }

    @Override
    public final void invoke(String methodName, ParamsWrapper wrapper) throws Exception {
        ModuleDelegater.invoke(methodName, wrapper, original, mapping);
    }
}
