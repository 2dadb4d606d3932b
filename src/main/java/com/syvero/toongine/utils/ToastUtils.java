package com.syvero.toongine.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the toongine pages; the caller shows the toast it gets.
 */
public class ToastUtils {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
