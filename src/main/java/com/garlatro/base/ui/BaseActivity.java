package com.garlatro.base.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类 of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
