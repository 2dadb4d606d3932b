/*
 * Decides how a page's picture request is served: straight to the album or the camera when the
 * source type names only one, otherwise through a TNBGetSinglePictureView sheet that lets the user
 * choose. Both routes open a photoProvider page through AndroidRouter with the calling activity
 * and a request code, and the sheet's cancel row posts a failure on event 103 itself so the page
 * still gets an answer.
 */
package com.syvero.toongine.nativeapi.common.photoPick;

import android.app.Activity;

import com.solbeto.router.AndroidRouter;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures a page asks for: params "count" (at most, default 9) and "sourceType" ("album",
 * "camera", or both, when the user is asked). The picker's answer comes back to the activity's
 * onActivityResult with the album (2005) or camera (10005) request code, which ToonResultManager
 * turns into event 103.
 */
public class ChooseImageUtil {

    private static final int REQUEST_ALBUM = 2005;
    private static final int REQUEST_CAMERA = 10005;
    private static final int DEFAULT_COUNT = 9;

    public void handleChooseImage(final Activity activity, HashMap<String, Object> params) {
        Object countParam = params.get("count");
        // Only a positive Number is taken; 0, a negative value, a string such as "3" or a missing
        // count all give 9.
        final int count = countParam instanceof Number && ((Number) countParam).intValue() > 0
                ? ((Number) countParam).intValue() : DEFAULT_COUNT;
        String sourceType = params.get("sourceType") == null ? "" : String.valueOf(params.get("sourceType"));
        // These are substring matches on the text form, so "album", "camera", a list holding both
        // or any text holding both words all work; a missing or empty sourceType matches neither
        // and shows the sheet.
        boolean album = sourceType.contains("album");
        boolean camera = sourceType.contains("camera");
        if (album && !camera) {
            openAlbum(activity, count);
        } else if (camera && !album) {
            openCamera(activity);
        } else {
            // The sheet cannot be dismissed by back or an outside tap, so it closes only through
            // one of its three rows.
            final TNBGetSinglePictureView sourceView = new TNBGetSinglePictureView(activity)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            sourceView.getCameraView().setOnClickListener(v -> {
                sourceView.dismiss();
                openCamera(activity);
            });
            sourceView.getAlbumView().setOnClickListener(v -> {
                sourceView.dismiss();
                openAlbum(activity, count);
            });
            sourceView.getCanvelView().setOnClickListener(v -> {
                sourceView.dismiss();
                // Cancelling ends the request at once with this failure value; no picker is
                // opened.
                GlobalEventBus.post(new GlobalBean(103, new Value(-1, "msg-failure", "data-failure")));
            });
            sourceView.show();
        }
    }

    private static void openAlbum(Activity activity, int count) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("filterMimeTypes", null);
        // A count of 1 switches the album to single choice; maxPick still carries the count.
        map.put("singleChoose", count == 1);
        map.put("maxPick", count);
        map.put("requestCode", REQUEST_ALBUM);
        AndroidRouter.open("toon", "photoProvider", "/openGalleryActivity", map).call();
    }

    private static void openCamera(Activity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity", activity);
        map.put("isCrop", false);
        map.put("width", 0);
        map.put("height", 0);
        // The camera returns one uncropped photo whatever count was asked for.
        map.put("maxCount", 1);
        map.put("requestCode", REQUEST_CAMERA);
        AndroidRouter.open("toon", "photoProvider", "/takePhoto", map).call();
    }
}
