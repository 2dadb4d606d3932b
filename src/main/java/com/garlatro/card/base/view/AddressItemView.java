/*
 * Implements the region row's picker as an AlertDialog holding an EditText prefilled with the
 * shown value. Confirm passes the trimmed text to onPicked, which displays it and notifies the
 * callback. Cancel closes the dialog and leaves the row and callback untouched.
 */
package com.garlatro.card.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.email.t.message.R;
import com.garlatro.card.interfaces.IWheelDataChangeCallback;

/**
 * The region row of the card form: the region is typed in a dialog.
 */
public class AddressItemView extends WheelItemView {

    private final int mStatus;

    public AddressItemView(int status, IWheelDataChangeCallback callback) {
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
                        // Trimming turns "  Paris " into "Paris". A blank entry is still passed
                        // on, as "".
                        onPicked(input.getText().toString().trim());
                    }
                })
                .show();
    }
}
