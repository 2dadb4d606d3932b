/*
 * Opens the file-preview route with a file's title, URL, size and type, builds the started
 * ChatFilePreviewActivity, and finds the title and the formatted size among its text views.
 */
package com.garlatro.module;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlatro.chat.common.chatRelate.ChatFilePreviewActivity;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.SdkTestSupport;
import com.solbeto.router.AndroidRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** tmail://message/openChatFilePreview: the preview shows the file's name and size. */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderFilePreviewTest {

    @Test
    public void previewShowsNameAndSize() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("activity", app);
        params.put("title", "minutes.pdf");
        params.put("url", "http://127.0.0.1:18080/files/9.pdf");
        // The size is given as a long, 20480 bytes.
        params.put("size", 20480L);
        params.put("mimeType", "application/pdf");
        params.put("argId", "doc");
        AndroidRouter.open("tmail", "message", "/openChatFilePreview", params).call();

        // The route starts from the activity passed under "activity", so that activity's shadow
        // holds the intent.
        Activity preview = Robolectric.buildActivity(ChatFilePreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertNotNull(SdkTestSupport.textView(preview.getWindow().getDecorView(), "minutes.pdf"));
        // The expected text comes from ChatUtils.formatFileSize, so the check follows that format
        // instead of a fixed string.
        assertNotNull(SdkTestSupport.textView(preview.getWindow().getDecorView(), ChatUtils.formatFileSize(20480)));
    }
}
