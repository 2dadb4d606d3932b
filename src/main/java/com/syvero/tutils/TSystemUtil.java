package com.syvero.tutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.syvero.tutils.ui.KeyBoardUtil;

import java.util.UUID;

/**
 * Device id and soft keyboard helpers.
 */
public class TSystemUtil {

    private static final String SP_NAME = "tutils_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The device's id: ANDROID_ID, or, where the system gives none, an id made once and kept in the
     * app's preferences, so that the same id comes back on every call.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        sp.edit().putString(KEY_DEVICE_ID, id).apply();
        return id;
    }

    public static void showKeyBoard(Context context) {
        if (context instanceof Activity) {
            KeyBoardUtil.showKeyBoard((Activity) context);
        }
    }

    public static void dismissKeyBoard(Context context) {
        if (context instanceof Activity) {
            KeyBoardUtil.hideSoftInput((Activity) context);
        }
    }

    public static void showSoftInput(Context context, View view) {
        KeyBoardUtil.showKeyBoard(context, view);
    }

    public static void hideSoftInput(Context context, IBinder token) {
        KeyBoardUtil.hideSoftInput(context, token);
    }
}
