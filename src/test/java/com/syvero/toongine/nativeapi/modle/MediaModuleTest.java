/*
 * Sends a media.videoPlay call into a BridgeWebView as a page would, then follows it into the
 * player. The intent started on the host activity must name VideoMediaActivity and carry the url,
 * and building the player from that intent must set the full-screen window flag. Setup matches the
 * other bridge tests: the app is initialised, the web context is set, and setJsCall is called
 * reflectively with a URL-encoded message.
 */
package com.syvero.toongine.nativeapi.modle;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.nativeapi.common.media.video.play.VideoMediaActivity;
import com.syvero.tutils.TAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's media.videoPlay call opens the video player on the url, full screen when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaModuleTest {

    @Test
    public void videoPlayOpensThePlayerOnTheUrl() throws Exception {
        TAppManager.initApp(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(page);
        webView.setWebcontext(page);
        webView.dispatchPreInsertedMessage();

        Object bridge = shadowOf(webView).getJavascriptInterface("toonJSBridge");
        Method setJsCall = bridge.getClass().getDeclaredMethod("setJsCall", String.class);
        setJsCall.setAccessible(true);
        // The data field is a JSON object held in a string, so its quotes are escaped twice: once
        // for the inner object and once for the Java literal.
        String call = "[{\"handlerName\":\"media.videoPlay\",\"callbackId\":\"cb_1\",\"data\":"
                + "\"{\\\"url\\\":\\\"http://example.org/clip.mp4\\\",\\\"verticalFullScreen\\\":true}\"}]";
        setJsCall.invoke(bridge, "yy://return/" + URLEncoder.encode(call, "UTF-8"));

        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoMediaActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://example.org/clip.mp4", player.getStringExtra(VideoMediaActivity.VIDEO_MEDIA_URL));
        // The player is built from the exact intent the page started, so its extras, including the
        // full-screen request, reach the player's creation.
        VideoMediaActivity screen = Robolectric.buildActivity(VideoMediaActivity.class, player).setup().get();
        // A verticalFullScreen value of true is expected to appear as FLAG_FULLSCREEN on the
        // player's window.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
