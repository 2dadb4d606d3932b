/*
 * Tests deleting a common-information entry end to end against a local HTTP server. One entry is
 * added over HTTP, the activity lists it, and a long press plus two dialog taps delete it. A
 * second HTTP call then shows the server holds no entries. The test expects the screen to list
 * exactly the entry that post added.
 */
package com.syvero.presetting.view;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvero.garlatro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import localserver.LocalServer;
import localserver.ServerRule;

import static com.garlatro.service.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common information: a long press on an entry offers Delete, and after the confirmation the entry is removed
 * on the server and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationManagerActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void longPressDeletesTheEntry() throws Exception {
        // Seeds exactly one entry before the activity starts, so the await below can wait for an
        // item count of 1.
        post("/user/addCommonInfo", "{\"title\":\"Home phone\",\"content\":\"+1 555 0100\"}");
        InformationManagerActivity activity = Robolectric.buildActivity(InformationManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_information_list);
        // The list fills asynchronously, so await polls until the adapter is set and holds the one
        // seeded entry.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A measure and a layout at 480 by 800 make the RecyclerView create its child views, so
        // getChildAt(0) has a row to long-press.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).performLongClick();
        // The first tap is the Delete button of the long-press dialog, which opens the
        // confirmation dialog; each call reads the latest dialog, so the order matters.
        tapInLatestDialog(R.id.tv_dialog_one_btn);
        tapInLatestDialog(R.id.tv_dialog_confirm);

        await(() -> activity.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        assertTrue(post("/user/getListCommonInfo", "{}").contains("\"commonInfos\":[]"));
    }

    /**
     * Idles the main looper after the tap so that a dialog opened by it is the latest one for the
     * next call.
     */
    private static void tapInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test unless the status is 200. The \A delimiter makes Scanner read the whole body
     * as one token, and an empty body gives "".
     */
    private static String post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + LocalServer.DEFAULT_PORT + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.hasNext() ? all.next() : "";
        }
    }
}
