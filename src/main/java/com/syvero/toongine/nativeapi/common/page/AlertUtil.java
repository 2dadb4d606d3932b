/*
 * Shows a native alert built from page options and answers the page's bridge callback with which
 * button closed it. Values are collected in the nested Build, which build() wraps in an AlertUtil;
 * showAlert then creates the dialog, colours each button after the dialog is shown, and routes
 * both buttons through reply so the two keys always hold opposite values.
 */
package com.syvero.toongine.nativeapi.common.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.syvero.toongine.aewebview.bean.CallbackObj;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's modal dialog: a title, a text, a confirm button and (unless hidden) a cancel button,
 * each button in its colour. The page hears {"confirm": true|false, "cancel": true|false}.
 */
public class AlertUtil {
    /**
     * The Build object itself is held, not a copy, so setters called on it after build() still
     * reach the next showAlert.
     */
    private final Build build;

    private AlertUtil(Build build) {
        this.build = build;
    }

    public void showAlert(Activity activity, final ICallBackFunction callBack) {
        // Back and outside taps cannot close the dialog, so it ends only through a button, and
        // each button calls back once.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(build.title)
                .setMessage(build.content)
                .setCancelable(false)
                .setPositiveButton(build.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reply(callBack, true);
                    }
                });
        // With showCancel false the only way out is confirm, and the callback always receives
        // confirm true.
        if (build.showCancel) {
            builder.setNegativeButton(build.cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reply(callBack, false);
                }
            });
        }
        // getButton returns the buttons only once the dialog has been shown, which is why
        // colouring comes after show.
        AlertDialog dialog = builder.show();
        color(dialog.getButton(AlertDialog.BUTTON_POSITIVE), build.confirmColor);
        color(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), build.cancelColor);
    }

    private static void color(Button button, String color) {
        // A null from getButton is skipped rather than coloured.
        if (button == null) {
            return;
        }
        try {
            button.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // a colour the page spelled wrongly keeps the default
        }
    }

    /**
     * For confirm true the page gets {"confirm":true,"cancel":false}, for false the reverse,
     * inside a CallbackObj with code 0.
     */
    private static void reply(ICallBackFunction callBack, boolean confirm) {
        JSONObject result = new JSONObject();
        try {
            result.put("confirm", confirm);
            result.put("cancel", !confirm);
        } catch (JSONException e) {
            // fixed keys
        }
        callBack.onCallBack(new CallbackObj(0, "msg-default-success", result.toString()));
    }

    /**
     * Setters return the builder so options chain; any option left unset stays null when the
     * dialog is built.
     */
    public static class Build {
        private String title;
        private String content;
        private String cancelText;
        private String cancelColor;
        private String confirmText;
        private String confirmColor;
        /**
         * Cancel is shown unless setShowCancel(false) is called.
         */
        private boolean showCancel = true;

        public Build setTitle(String title) {
            this.title = title;
            return this;
        }

        public Build setContent(String content) {
            this.content = content;
            return this;
        }

        public Build setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Build setCancelColor(String cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Build setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Build setConfirmColor(String confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Build setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public AlertUtil build() {
            return new AlertUtil(this);
        }
    }
}
