package com.garlatro.contact.interfaces;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick a date (a birthday) and hands it on as "yyyy-MM-dd".
 */
public class DateCheckListener {

    private final Activity mActivity;

    public DateCheckListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the date picker on the preset date ("yyyy-MM-dd" in preset[0]; today when there is
     * none or it can't be read).
     */
    public void handleCheck(View parent, TextView target, String current, final IWheelDataChangeCallback callback, String[] preset) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (preset != null && preset.length > 0) {
            String[] parts = preset[0].trim().split("-");
            if (parts.length == 3) {
                try {
                    calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (callback != null) {
                    callback.wheelDataChangeCallback(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
