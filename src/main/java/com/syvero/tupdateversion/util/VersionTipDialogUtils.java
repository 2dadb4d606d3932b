/*
 * Builds and shows a non-cancellable VersionTipDialog, forwarding its button clicks to an optional
 * caller listener.
 */
package com.syvero.tupdateversion.util;

import android.app.Dialog;
import android.content.Context;

import com.syvero.tupdateversion.view.VersionTipDialog;

/**
 * VersionTipDialog工具类
 */
public class VersionTipDialogUtils {


    /**
     * Style codes passed unchanged to VersionTipDialog; VersionUpdateUtils uses DEFAULT.
     */
    public static final int DEFAULT = 0;
    public static final int TITLE_CONTENT = 1;
    public static final int ONLY_TITLE = 2;
    public static final int ONLY_CONTENT = 3;

    public VersionTipDialogUtils() {
    }

    public void showDialog(Context context, int style, String title, String leftLabel, String rightLabel, final String content
            , String left, String right, final VersionTipDialog.DialogClickBtnListener listener) {
        // The wrapper listener null-checks the caller's listener, so passing null yields a dialog
        // whose buttons trigger nothing here.
        Dialog dialog = new VersionTipDialog(context, style, title, leftLabel, rightLabel, content, left, right,
                new VersionTipDialog.DialogClickBtnListener() {

                    @Override
                    public void clickRight() {
                        if (listener != null) {
                            listener.clickRight();
                        }
                    }

                    @Override
                    public void clickLeft() {

                        if (listener != null) {
                            listener.clickLeft();
                        }
                    }

                });
        // Back presses and outside touches cannot dismiss the dialog; showDialog must be called on
        // the UI thread, as VersionUpdateUtils does.
        dialog.setCancelable(false);
        dialog.show();
    }


}
