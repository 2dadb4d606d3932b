package com.garlatro.card.export.cardexport;

import android.app.Activity;
import android.content.Intent;

import com.garlatro.bean.chat.ChatReaderBean;

/**
 * Opens the card reader with its parameters (extra "openReaderParams"). With a request code above
 * 0 the reader's result comes back to the opener.
 */
public class TcreaderOpenFrameAssist {

    private static final String READER_ACTIVITY = "com.garlatro.card.vcardread.VcardReaderActivity";

    public void openVcardDetails(Activity activity, ChatReaderBean readerBean) {
        Intent intent = new Intent().setClassName(activity, READER_ACTIVITY);
        intent.putExtra("openReaderParams", readerBean);
        if (readerBean.getRequestCode() > 0) {
            activity.startActivityForResult(intent, readerBean.getRequestCode());
        } else {
            activity.startActivity(intent);
        }
    }
}
