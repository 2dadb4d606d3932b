package com.garlatro.card.export.cardexport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garlatro.card.bean.EditVcardParams;

/**
 * Opens the card pages: card creation (extra "tmail"), the card edit page (extra
 * "edit_vcard_params") and the pager of my QR codes. Results come back to the opener under the
 * request code.
 */
public class OpenCardAssist {

    private static final String CREATE_ACTIVITY = "com.garlatro.card.vcardcreate.VCardCreateinfoActivity";
    private static final String EDIT_ACTIVITY = "com.garlatro.card.vcardedit.VCardEditInfoActivity";
    private static final String QR_LIST_ACTIVITY = "com.garlatro.card.qr.selectqr.TmailQRCodeListActivity";

    public void openCreateVCardActivity(Activity activity, String tmail, int requestCode) {
        Intent intent = new Intent().setClassName(activity, CREATE_ACTIVITY);
        intent.putExtra("tmail", tmail);
        activity.startActivityForResult(intent, requestCode);
    }

    public void openVCardEditInfoActivity(Context context, EditVcardParams params, int requestCode) {
        Intent intent = new Intent().setClassName(context, EDIT_ACTIVITY);
        intent.putExtra("edit_vcard_params", params);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openQRGroup(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, QR_LIST_ACTIVITY), requestCode);
    }
}
