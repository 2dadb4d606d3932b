/*
 * Shows a dialog whose only control is a text view that acts as the button. Both constructors set
 * the layout, text and optional colour through initView, and a tap closes the dialog before
 * reporting through clickRight.
 */
package com.syvero.presetting.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.syvero.tsetting.R;

public class DialogOfOneBtn extends Dialog {

    /**
     * Package-private form fixed to the dialog_normal style, while the public constructor takes
     * any theme.
     */
    DialogOfOneBtn(@NonNull Context context, String content, int color, DialogClickBtnListener listener) {
        super(context, R.style.dialog_normal);
        initView(content, color, listener);
    }

    public DialogOfOneBtn(@NonNull Context context, int themeResId, String content, int color, DialogClickBtnListener listener) {
        super(context, themeResId);
        initView(content, color, listener);
    }

    private void initView(String content, int color, DialogClickBtnListener listener) {
        setContentView(R.layout.setting_dialog_of_one_btn);
        TextView textView = (TextView) findViewById(R.id.tv_dialog_one_btn);
        textView.setText(content);
        // A colour of 0 keeps the layout's own text colour.
        if (color != 0) {
            textView.setTextColor(color);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the listener runs with the dialog already closed; with a null
                // listener the tap only closes it.
                dismiss();
                if (listener != null) {
                    listener.clickRight();
                }
            }
        });
    }
}
