package com.syvero.tshare.store.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvero.tshare.R;

/**
 * The loading dialog of the share screens: a spinner with an optional message.
 */
public class ShareIssLoadingDialog extends Dialog {
    private final TextView messageView;

    public ShareIssLoadingDialog(Context context) {
        super(context, R.style.dialog_normal);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        layout.addView(messageView);
        setContentView(layout);
    }

    /** Shows the dialog with message, or with the spinner alone when message is empty. */
    public void show(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        show();
    }
}
