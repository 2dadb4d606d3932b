/*
 * Checks the feedback screen's picture grid. Clicking its last cell must start the gallery for a
 * result. Feeding back one file path must then grow the grid by one cell and show that file as a
 * thumbnail. The picture is a real PNG copied into the cache directory, so the image loader has a
 * readable file.
 */
package com.syvero.presetting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvero.garlatro.R;
import com.syvero.toon.photo.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.garlatro.service.SdkTestSupport.WAIT_MILLIS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback screen's add-picture cell opens the gallery, and the picked picture joins the
 * feedback's pictures and shows as a thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFeedBackActivityTest {

    @Test
    public void pickedPictureJoinsTheFeedback() throws Exception {
        PersonalFeedBackActivity activity = Robolectric.buildActivity(PersonalFeedBackActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_feedback_pic);
        int cells = grid.getAdapter().getCount();
        // The add-picture cell is the last position; a null view still reaches the grid's item
        // click listener.
        grid.performItemClick(null, cells - 1, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());

        File picture = new File(activity.getCacheDir(), "shot.png");
        // The source path is relative to the working directory the tests run in.
        Files.copy(new File("src/main/res/drawable/icon_input_edit_picture.png").toPath(), picture.toPath());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture.getAbsolutePath());
        // Returns the paths under the PHOTOS extra with RESULT_OK, as the gallery would for one
        // picked file.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", photos));
        assertEquals(cells + 1, grid.getAdapter().getCount());

        // the picture shows as its thumbnail once the image loader has read it
        grid.measure(0, 0);
        // A layout pass creates the grid's child views; the picture's cell is child 0, ahead of
        // the add cell.
        grid.layout(0, 0, 480, 200);
        ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.image_item);
        // Polls for at most WAIT_MILLIS in 100 ms steps, idling the main looper each round so the
        // loader's posted image is applied; a WAIT_MILLIS of 5000 would allow 50 rounds.
        for (int i = 0; i < WAIT_MILLIS / 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
    }
}
