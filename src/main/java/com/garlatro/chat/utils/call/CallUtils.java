package com.garlatro.chat.utils.call;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks before a call: a call needs the microphone, and a video call the camera too.
 */
public class CallUtils {

    public static final int CALL_PERMISSION_REQUEST = 1301;

    /**
     * Whether the permissions of the call are granted; when they are not and request is set, they
     * are asked for (the answer comes to the activity under CALL_PERMISSION_REQUEST).
     */
    public static boolean patchCallPermission(Activity activity, boolean request, boolean isVideo) {
        if (activity == null) {
            return false;
        }
        List<String> missing = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        if (isVideo && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (request) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CALL_PERMISSION_REQUEST);
        }
        return false;
    }
}
