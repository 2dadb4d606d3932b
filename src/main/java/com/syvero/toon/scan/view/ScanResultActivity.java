package com.syvero.toon.scan.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a scanned text that is neither a link nor a code the app knows (extra
 * "extra_name_result"); the text can be selected and copied.
 */
public class ScanResultActivity extends Activity {

    public static final String EXTRA_NAME_RESULT = "extra_name_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView resultView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        resultView.setPadding(padding, padding, padding, padding);
        resultView.setTextIsSelectable(true);
        resultView.setText(getIntent().getStringExtra(EXTRA_NAME_RESULT));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(resultView);
        setContentView(scrollView);
    }
}
