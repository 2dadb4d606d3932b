/*
 * Drives the take-and-crop flow under Robolectric: GetPhotoWay starts TakePhotoActivity for a
 * result, that activity starts the system capture and then a crop, and each result is fed back by
 * hand. The final result intent must carry one image entry whose path names the cropped file.
 */
package com.garlatro.card.bean;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.syvero.toon.photo.camera.TakePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar screens take a photo through toon://photoProvider/takePhoto, cropped square, and read
 * its path from "imageUrlListBean".
 */
@RunWith(RobolectricTestRunner.class)
public class GetPhotoWayTest {

    @Test
    public void croppedPhotoComesBackAsImageUrlListBean() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 2, comes back as the request code of the started activity, and the
        // 200 shows up as the crop intent's outputX.
        GetPhotoWay.getInstance().takePhoto(caller, true, 200, 200, 1, 2);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);

        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, started.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Robolectric starts nothing for real, so the capture result is delivered by hand; an
        // empty OK intent is enough for the activity to go on to cropping.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(200, crop.getIntExtra("outputX", 0));
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ImageUrlListBean bean = (ImageUrlListBean) shadowOf(camera).getResultIntent().getSerializableExtra("imageUrlListBean");
        assertEquals(1, bean.getImageUrlBeans().size());
        assertTrue(bean.getImageUrlBeans().get(0).getLocationUrl().endsWith("_crop.jpg"));
    }
}
