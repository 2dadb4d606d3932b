/*
 * Implements a one-value row's picker as an AlertDialog with an EditText prefilled with the shown
 * value. On confirm the trimmed text goes to onPicked, which shows it and informs the callback.
 * Cancel changes nothing.
 */
package com.garlatro.card.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.card.interfaces.IWheelDataChangeCallback;

/**
 * A card form row with one value chosen in a dialog.
 */
public class SingleItemView extends WheelItemView {

    private final int mStatus;

    public SingleItemView(int status, IWheelDataChangeCallback callback) {
        super(callback);
        mStatus = status;
    }

    @Override
    void pick(Context context, String current) {
        final EditText input = new EditText(context);
        input.setText(current);
        new AlertDialog.Builder(context)
                .setView(input)
                .setNegativeButton(R.string.card_setting_cancel, null)
                .setPositiveButton(R.string.card_setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace is trimmed, so " A " is reported as "A". An empty entry is
                        // still reported, as "".
                        onPicked(input.getText().toString().trim());
                    }
                })
                .show();
    }
}
