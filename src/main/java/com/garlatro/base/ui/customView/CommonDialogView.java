/*
 * Builds a message dialog in code: a rounded white panel holds the centred message, a thin divider
 * and a row of equal-width buttons, with cancel left of confirm when it is shown. Both buttons are
 * always created, so confirm and cancel are never null even when cancel is left out. A button
 * click closes the dialog and calls doOk or doCancel, and the dismiss listener also calls
 * doDismiss. So a click reports twice, while a close by back or an outside touch reports doDismiss
 * alone.
 */
package com.garlatro.base.ui.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.tutils.ui.ScreenUtil;

/**
 * Message dialog with a confirm button and, when asked for, a cancel button. The buttons report
 * to DialogViews_ask and close the dialog; confirm and cancel are open for new texts.
 */
public class CommonDialogView extends Dialog {

    public interface DialogViews_ask {
        void doOk();

        void doCancel();

        void doDismiss();
    }

    public TextView confirm;
    public TextView cancel;

    /**
     * @param confirmColor text colour of confirm, 0 for the default
     * @param cancelColor  text colour of cancel, 0 for the default
     */
    public CommonDialogView(Context context, boolean hasCancelButton, String message, int confirmColor,
                            int cancelColor, final DialogViews_ask listener) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // requestFeature must come before setContentView, so the window is set up first; the
            // transparent window background lets the panel's rounded corners show.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int pad = ScreenUtil.dp2px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtil.dp2px(8));
        root.setBackground(background);

        TextView content = new TextView(context);
        content.setText(message);
        content.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        content.setTextSize(16);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        // The message gets a fixed width, and the divider and button row below stretch to match
        // the panel it sets.
        root.addView(content, new LinearLayout.LayoutParams(ScreenUtil.dp2px(270), LinearLayout.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A colour of 0 counts as unset, so fully transparent black cannot be chosen; grey and
        // blue are the defaults.
        cancel = button(context, android.R.string.cancel, cancelColor != 0 ? cancelColor : Color.rgb(0x66, 0x66, 0x66));
        confirm = button(context, android.R.string.ok, confirmColor != 0 ? confirmColor : Color.rgb(0x00, 0x98, 0xff));
        if (hasCancelButton) {
            // Zero width with weight 1 shares the row equally: two buttons take half each, and a
            // lone confirm takes the whole row.
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, ScreenUtil.dp2px(48), 1f));
        }
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ScreenUtil.dp2px(48), 1f));
        root.addView(buttons);
        setContentView(root);

        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.doOk();
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.doCancel();
            }
        });
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.doDismiss();
            }
        });
    }

    private static TextView button(Context context, int text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
