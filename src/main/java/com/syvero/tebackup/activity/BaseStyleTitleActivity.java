package com.syvero.tebackup.activity;

import android.view.View;

/**
 * The settings module's titled page for the backup pages: the views they register with this get
 * their clicks in onClickListener, one per MIN_CLICK_DELAY_TIME.
 */
public abstract class BaseStyleTitleActivity extends com.syvero.base.BaseStyleTitleActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (isRespondEvent()) {
            onClickListener(view);
        }
    }

    public void onClickListener(View view) {
    }
}
