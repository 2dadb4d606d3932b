package com.syvero.tshare.store.view;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the share module's screens.
 */
public class ShareBaseActivity extends AppCompatActivity {
}
