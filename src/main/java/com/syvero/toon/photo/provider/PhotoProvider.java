package com.syvero.toon.photo.provider;

import android.app.Activity;
import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.toon.photo.camera.TakePhotoActivity;
import com.syvero.toon.photo.gallery.GalleryActivity;
import com.syvero.toon.photo.gallery.GalleryConfig;

/**
 * Router entry points of the photo module (toon://photoProvider). The picked paths come back to the
 * opener's onActivityResult under requestCode: the gallery's as "PHOTOS", the camera's as
 * "imageUrlListBean".
 */
@RouterModule(host = "photoProvider", scheme = "toon")
public class PhotoProvider implements IRouter {

    @RouterPath("/openGalleryActivity")
    public void openGalleryActivity(Activity activity, String[] filterMimeTypes, boolean singleChoose, int maxPick, int requestCode) {
        GalleryConfig config = new GalleryConfig.Build()
                .setFilterMimeTypes(filterMimeTypes)
                .setSinglePhoto(singleChoose)
                .setLimitPickPhoto(maxPick)
                .build();
        GalleryActivity.openActivity(activity, config, requestCode);
    }

    /** The caller's OpenGalleryBean arrives as a GalleryConfig (the same fields). */
    @RouterPath("/openGalleryActivityWithAnim")
    public void openGalleryActivityWithAnim(Activity activity, GalleryConfig bean, int requestCode) {
        GalleryActivity.openActivity(activity, bean, requestCode);
    }

    @RouterPath("/takePhoto")
    public void takePhoto(Activity activity, boolean isCrop, int width, int height, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(TakePhotoActivity.EXTRA_CROP, isCrop);
        intent.putExtra(TakePhotoActivity.EXTRA_WIDTH, width);
        intent.putExtra(TakePhotoActivity.EXTRA_HEIGHT, height);
        activity.startActivityForResult(intent, requestCode);
    }
}
