package com.syvero.presetting.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.syvero.garlatro.R;
import com.syvero.toon.photo.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback screen's add-picture cell opens the gallery, and the picked picture joins the
 * feedback's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFeedBackActivityTest {

    @Test
    public void pickedPictureJoinsTheFeedback() throws Exception {
        PersonalFeedBackActivity activity = Robolectric.buildActivity(PersonalFeedBackActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_feedback_pic);
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(null, cells - 1, 0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());

        File picture = new File(activity.getCacheDir(), "shot.jpg");
        picture.createNewFile();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picture.getAbsolutePath());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", photos));
        assertEquals(cells + 1, grid.getAdapter().getCount());
    }
}
