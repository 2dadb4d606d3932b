/*
 * Implements a single-line row with no value of its own, showing a fixed label from resources. A
 * tap anywhere on the row runs the listener given at construction, and the field info passed in is
 * not read.
 */
package com.garlatro.card.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.card.bean.TNPGetVCardInfo;

/**
 * The "add email" row of the card form: a title that adds an email row when tapped.
 */
public class RemindTitleItemView extends ItemView {

    /**
     * Attached to the whole row's content view, not only the label, so the full width is tappable.
     */
    private final android.view.View.OnClickListener mOnClickListener;

    public RemindTitleItemView(android.view.View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    int getItemViewLayoutRes() {
        return R.layout.tcard_item_remind_title;
    }

    @Override
    int getValueViewId() {
        // Returns the same id as getNameViewId, so the value and the name resolve to one TextView
        // in this layout.
        return R.id.tv_card_item_name;
    }

    @Override
    int getNameViewId() {
        return R.id.tv_card_item_name;
    }

    @Override
    protected LinearLayout.LayoutParams getItemViewLayoutParams(Resources resources) {
        // Full width and content height, so the tap area spans the row.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListener(Context context, TNPGetVCardInfo info) {
        mContentView.setOnClickListener(mOnClickListener);
    }

    /**
     * The label comes from a string resource, so it follows the app language and does not change
     * with the field info.
     */
    @Override
    protected void invalidateView(Context context, TNPGetVCardInfo info) {
        ((TextView) mNameView).setText(context.getString(R.string.vcard_add_email));
    }
}
