package com.garlatro.email.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlatro.base.ui.BaseActivity;

/**
 * Compose page for files shared into the app: the compose fragment with the Intent's extras
 * ("share_data", "written_mode", "topic_title", ...) as its arguments.
 */
public class ShareNewTemailActivity extends BaseActivity {

    private static final String SENDER_FRAGMENT = "com.garlatro.email.sender.TmailSenderFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, SENDER_FRAGMENT, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
