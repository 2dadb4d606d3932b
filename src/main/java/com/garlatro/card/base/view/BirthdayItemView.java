/*
 * Implements the birthday row's picker with a DatePickerDialog that opens on the shown date when
 * it parses, else on today. The chosen date is formatted and passed to onPicked.
 */
package com.garlatro.card.base.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.garlatro.card.interfaces.IWheelDataChangeCallback;

import java.util.Calendar;
import java.util.Locale;

/**
 * The birthday row of the card form: a date picked as "yyyy-MM-dd".
 */
public class BirthdayItemView extends WheelItemView {

    private final int mStatus;

    public BirthdayItemView(int status, IWheelDataChangeCallback callback) {
        super(callback);
        mStatus = status;
    }

    @Override
    void pick(Context context, String current) {
        Calendar calendar = Calendar.getInstance();
        // Parses "yyyy-MM-dd". Calendar months start at 0, so "1990-05-17" sets 1990, 4, 17. A
        // value without exactly three parts, or with a non-numeric part, leaves the calendar on
        // today.
        String[] parts = current == null ? new String[0] : current.trim().split("-");
        if (parts.length == 3) {
            try {
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
            }
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Adds 1 back to the month and zero-pads, so 1990, 4, 7 becomes "1990-05-07".
                // Locale.ROOT keeps the digits ASCII whatever the device locale.
                onPicked(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
