/*
 * Builds a small white popup in code with three text rows: a gray title holding the phone number,
 * a call row and a copy row. showAsDropDown(phone, anchor) stores the number and sets the title
 * before showing. Both click handlers read that stored number at tap time, so one window can be
 * reused for different numbers.
 */
package com.garlatro.chat.customviews;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.syvero.tutils.ui.ToastUtil;

/**
 * Shown under a tapped phone number in a chat bubble: the number, then "call" (opens the dialer
 * with it) and "copy" (puts it on the clipboard).
 */
public class TelLinkPopupWindow extends PopupWindow {

    private final Context mContext;
    private final TextView mTitle;
    private String mPhone;

    public TelLinkPopupWindow(Context context) {
        super(context);
        mContext = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mTitle = addRow(layout, null);
        mTitle.setTextColor(Color.GRAY);
        // Each handler dismisses the window first and then acts on mPhone. FLAG_ACTIVITY_NEW_TASK
        // lets the dialer start even when the context is not an Activity.
        addRow(layout, context.getString(R.string.chat_tel_link_call)).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
        addRow(layout, context.getString(R.string.chat_tel_link_copy)).setOnClickListener(v -> {
            dismiss();
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service, nothing is copied and no toast is shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("phone", mPhone));
                ToastUtil.showTextViewPrompt(mContext.getString(R.string.copy_success));
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a non-null background lets a tap outside the
        // window, or back, close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addRow(LinearLayout layout, String text) {
        TextView row = new TextView(mContext);
        // Padding is 12dp in pixels, doubled on the left and right; at density 2.0 that is 24px at
        // top and bottom and 48px at the sides.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(Color.BLACK);
        row.setText(text);
        layout.addView(row);
        return row;
    }

    public void showAsDropDown(String phone, View anchor) {
        mPhone = phone;
        mTitle.setText(phone);
        showAsDropDown(anchor);
    }
}
