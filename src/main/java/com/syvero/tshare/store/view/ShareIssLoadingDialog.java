package com.syvero.tshare.store.view;

import android.content.Context;

import com.syvero.phoenix.basic.view.dialog.IssLoadingDialog;

/**
 * The loading dialog of the share screens: the app's loading dialog (show(String) shows a message
 * with it).
 */
public class ShareIssLoadingDialog extends IssLoadingDialog {

    public ShareIssLoadingDialog(Context context) {
        super(context);
    }
}
