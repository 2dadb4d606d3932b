package com.syvero.toon.view.tdialog;

import android.content.Context;

import com.syvero.toon.view.bean.TCommonDialogBean;

/**
 * Shows the view library's dialogs.
 */
public class TDialogUtils {

    /** Shows the common dialog of the bean and returns it. */
    public TCommonDialogView createCommonDialogDir(Context context, TCommonDialogBean bean, TCommonDialogView.TDialogListener listener) {
        TCommonDialogView dialog = new TCommonDialogView(context, bean, listener);
        dialog.show();
        return dialog;
    }
}
