/*
 * Builds a plain Dialog for the fragment with no title bar, the subclass's view as content and a
 * transparent window background, so only that view's own drawing shows.
 */
package com.garlatro.chat.utils.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A dialog fragment without a title whose content is the view the subclass builds.
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract View onCreateDialogView();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(onCreateDialogView());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
