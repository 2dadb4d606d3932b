/*
 * Fills a free-text row from the field info: the label, the hint, an optional length limit and the
 * current value. Typing reaches the watcher given at construction. editable() turns the edit field
 * on or off.
 */
package com.garlatro.card.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.card.bean.TNPGetVCardInfo;

/**
 * A card form row with free text: the field's label and an edit field holding its value, with the
 * field's hint and length limit. Edits go to the watcher.
 */
public class TextItemView extends ItemView {

    /**
     * Added to the edit field in initListener, so every text change, including those made by
     * setText, reaches it once it is attached.
     */
    private final TextWatcher mWatcher;

    public TextItemView(TextWatcher watcher) {
        mWatcher = watcher;
    }

    @Override
    int getItemViewLayoutRes() {
        return R.layout.tcard_item_text;
    }

    @Override
    int getValueViewId() {
        return R.id.et_card_item_value;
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

    /**
     * Adds the listener without removing earlier ones, so each call attaches the watcher once
     * more.
     */
    @Override
    protected void initListener(Context context, TNPGetVCardInfo info) {
        ((EditText) mValueView).addTextChangedListener(mWatcher);
    }

    @Override
    protected void invalidateView(Context context, TNPGetVCardInfo info) {
        ((TextView) mNameView).setText(info.getFieldName());
        EditText value = (EditText) mValueView;
        value.setHint(info.getGuideWords());
        // A limit of 0 or below means no filter. A positive long is cast to int for LengthFilter.
        if (info.getMaxLength() > 0) {
            value.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) info.getMaxLength())});
        }
        // The filters are set before the text, and TextView applies its filters in setText, so a
        // stored value longer than the limit shows cut to that length.
        value.setText(info.getFieldValue());
    }

    @Override
    public void editable(boolean wheatherEditAble, boolean wheatherDialogAble) {
        // The value view may not be built yet, in which case the call does nothing. Only the first
        // flag is applied.
        if (mValueView != null) {
            mValueView.setEnabled(wheatherEditAble);
        }
    }
}
