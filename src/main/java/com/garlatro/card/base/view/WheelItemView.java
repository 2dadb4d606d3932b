/*
 * Forms the common base of rows whose value comes from a picker rather than the keyboard. It binds
 * the label, the hint and the value, and on a tap, while the row is editable, hides the keyboard
 * and calls the subclass's pick with the shown text. The subclass's dialog reports back through
 * onPicked, which updates the text and notifies the callback.
 */
package com.garlatro.card.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.card.interfaces.IWheelDataChangeCallback;

/**
 * A card form row whose value is picked rather than typed: the label and the picked value; a tap
 * opens the picker, whose choice is shown and handed to the callback.
 */
abstract class WheelItemView extends ItemView {

    private final IWheelDataChangeCallback mCallback;
    /**
     * Starts true, so a row is tappable until editable() turns it off. It is read on each tap, so
     * a change takes effect without rebinding.
     */
    private boolean mEditable = true;

    WheelItemView(IWheelDataChangeCallback callback) {
        mCallback = callback;
    }

    /** Opens the picker on the current value; the picked text goes to onPicked. */
    abstract void pick(Context context, String current);

    /**
     * The value is shown before the callback runs. A null callback still updates the row.
     */
    void onPicked(String value) {
        ((TextView) mValueView).setText(value);
        if (mCallback != null) {
            mCallback.wheelDataChangeCallback(value);
        }
    }

    @Override
    int getItemViewLayoutRes() {
        return R.layout.tcard_item_wheel;
    }

    @Override
    int getValueViewId() {
        return R.id.tv_card_item_value;
    }

    @Override
    int getNameViewId() {
        return R.id.tv_card_item_name;
    }

    @Override
    protected int getDividerId() {
        return R.id.v_card_item_divider;
    }

    @Override
    protected LinearLayout.LayoutParams getItemViewLayoutParams(Resources resources) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListener(final Context context, TNPGetVCardInfo info) {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the row is not editable the tap is ignored and no picker opens. The
                // keyboard is dismissed first so it does not cover the dialog.
                if (mEditable) {
                    dismissKeyBoard(context);
                    // getText returns only the shown value, never the hint, so an empty row opens
                    // the picker on "".
                    pick(context, ((TextView) mValueView).getText().toString());
                }
            }
        });
    }

    @Override
    protected void invalidateView(Context context, TNPGetVCardInfo info) {
        ((TextView) mNameView).setText(info.getFieldName());
        TextView value = (TextView) mValueView;
        value.setHint(info.getGuideWords());
        // The hint shows only while the field value is empty.
        value.setText(info.getFieldValue());
    }

    @Override
    public void editable(boolean wheatherEditAble, boolean wheatherDialogAble) {
        // Only the first flag is stored; a later tap reads it.
        mEditable = wheatherEditAble;
    }
}
