/*
 * Lets a debug user view and change one stored integer, the tap count. A number field shows the
 * current value, and the OK button writes it to SharedPreferencesUtil and closes the screen.
 * Nothing is stored until OK is pressed.
 */
package com.garlatro.performance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garlatro.base.utils.SharedPreferencesUtil;

/**
 * Debug settings: how many quick taps on the session list's title open the debug helper
 * ("param_rb_value", read by BusinessNoticeFragment; 10 when unset).
 */
public class FuncSettingActivity extends Activity {

    /**
     * The preference key this screen reads and writes. Any code that reads the count must use the
     * same key.
     */
    private static final String KEY_TAP_COUNT = "param_rb_value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText count = new EditText(this);
        count.setInputType(InputType.TYPE_CLASS_NUMBER);
        int current = SharedPreferencesUtil.getInstance().getSpInteger(KEY_TAP_COUNT);
        // A stored value of 0 or less shows 10 instead. For example, a stored -3 displays as "10",
        // but nothing is written back until OK.
        count.setText(String.valueOf(current > 0 ? current : 10));
        layout.addView(count);
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> {
            String text = count.getText().toString().trim();
            // An empty or blank field keeps the previously stored count. Only non-empty text is
            // parsed and saved.
            if (!TextUtils.isEmpty(text)) {
                SharedPreferencesUtil.getInstance().putSpInteger(KEY_TAP_COUNT, Integer.parseInt(text));
            }
            // Finishes whether or not anything was saved, so OK on an empty field just closes the
            // screen.
            finish();
        });
        layout.addView(save);
        setContentView(layout);
    }
}
