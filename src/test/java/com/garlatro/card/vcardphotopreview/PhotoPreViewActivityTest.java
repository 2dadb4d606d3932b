/*
 * Drives the avatar path from end to end. The shared reader helper stores and opens a card that
 * has a PHOTO tag. A click on the head picture must start the preview activity with the tag's
 * value in its "imagePath" extra. That recorded intent is then built into a real preview, whose
 * long-press menu saves the image. The test ends by counting the files written under the
 * "toon/image" folder of external storage.
 */
package com.garlatro.card.vcardphotopreview;

import static com.garlatro.service.SdkTestSupport.textView;
import static com.garlatro.service.SdkTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.card.vcardread.VcardReaderDetailsTest;
import com.garlatro.service.SdkTestSupport;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The avatar of a card: tapped in the card reader it opens large, and a long
 * press saves it as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreViewActivityTest {

    private static final String ME = "quinn@mail.example";

    @Test
    public void avatarOpensLargeAndIsSaved() throws Exception {
        // Marks external storage as mounted before anything runs, so the save step at the end has
        // mounted storage to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CdtpVCardInfo info = new CdtpVCardInfo();
        info.N = new CdtpVCardTag();
        info.N.m_value = "Quinn";
        info.PHOTO = new CdtpVCardTag();
        info.PHOTO.m_value = "quinn-avatar";
        final Activity reader = VcardReaderDetailsTest.openMyCard(ME, "Quinn", info);
        // The reader fills its views after setup, so waiting for a non-empty name makes sure the
        // card is bound before the head picture is clicked.
        SdkTestSupport.await(() -> ((TextView) reader.findViewById(R.id.name_text)).getText().length() > 0);

        reader.findViewById(R.id.head_pic).performClick();
        // Under Robolectric a click only records the started intent, so it is read back here and
        // built by hand below.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(PhotoPreViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("quinn-avatar", intent.getStringExtra("imagePath"));
        Activity preview = Robolectric.buildActivity(PhotoPreViewActivity.class, intent).setup().get();
        layout(preview);

        preview.findViewById(R.id.large_image).performLongClick();
        // Idling the main looper runs the posted work, so the long-press dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        textView(dialog.getWindow().getDecorView(), preview.getString(R.string.tcreader_save_head_portrait)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one non-empty file must be there: a missing folder gives null, and a leftover
        // file or an empty write also fails the check.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "toon/image").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }
}
