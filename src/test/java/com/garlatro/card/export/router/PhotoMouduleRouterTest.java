/*
 * Checks the gallery pick path end to end: PhotoMouduleRouter starts GalleryActivity for a result,
 * the gallery starts a picker, and the test answers that picker with a content URI. The gallery
 * must then finish with a PHOTOS list holding one local file path that ends with the picked name.
 * That file must be exactly as long as the three bytes registered for the URI, which shows the
 * content was written out to a file.
 */
package com.garlatro.card.export.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;

import com.syvero.toon.photo.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar screens pick a picture through toon://photoProvider/openGalleryActivity and read the
 * picked file's path from "PHOTOS".
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoMouduleRouterTest {

    @Test
    public void pickedPictureComesBackAsPhotos() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoMouduleRouter().openGalleryActivity(caller, null, true, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        Uri uri = Uri.parse("content://pictures/face.jpg");
        // The shadow content resolver answers reads of this URI with these three bytes, which is
        // why the file the gallery writes is expected to be 3 bytes long.
        shadowOf(gallery.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // Answers the gallery's picker with the URI as the result data, the way a document picker
        // returns its choice.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Intent result = shadowOf(gallery).getResultIntent();
        ArrayList<String> photos = result.getStringArrayListExtra("PHOTOS");
        assertEquals(1, photos.size());
        assertTrue(photos.get(0).endsWith("face.jpg"));
        assertEquals(3, new File(photos.get(0)).length());
    }

    /** The picker's side: a picture it hands out by content URI. */
    public static class Pictures extends ContentProvider {
        /**
         * Returning true marks the provider as created; the bytes for the test URI come from the
         * shadow resolver, so only getType gives a real answer and the other stubs return null or
         * 0.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, whatever its path.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
