/*
 * Shows short text prompts on the main thread and keeps a single toast at a time, each new prompt
 * cancelling the previous one. Every public method goes through show, and the error, ok and
 * verbose variants differ only in name.
 */
package com.syvero.tutils.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.TAppManager;

/**
 * Short prompts at the bottom of the screen, shown on the main thread from any thread. An empty
 * text shows nothing.
 */
public class ToastUtil {

    /**
     * Read and replaced only inside the posted runnable, hence only on the main thread.
     */
    private static Toast sToast;

    private static void show(final CharSequence text, final int duration) {
        // Empty text or a missing app context returns before anything is posted.
        if (TextUtils.isEmpty(text) || TAppManager.getContext() == null) {
            return;
        }
        TaskDispatcher.postMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    // Cancelling first keeps fast successive prompts from queuing one after
                    // another.
                    sToast.cancel();
                }
                sToast = Toast.makeText(TAppManager.getContext(), text, duration);
                sToast.show();
            }
        });
    }

    public static void showTextViewPrompt(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showTextViewPrompt(int resId) {
        show(TAppManager.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showTextViewPromptLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showErrorToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showOkToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showVerboseToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }
}
