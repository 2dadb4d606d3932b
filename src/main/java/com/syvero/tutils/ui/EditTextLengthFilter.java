package com.syvero.tutils.ui;

import android.content.Context;

/**
 * The length filter under its tutils name: the same filter as
 * com.garlatro.base.ui.utils.EditTextLengthFilter (a Chinese character counts two).
 */
public class EditTextLengthFilter extends com.garlatro.base.ui.utils.EditTextLengthFilter {

    public interface EditTextLengthChangeListener {
        void currentLength(int currentLength);
    }

    public EditTextLengthFilter(Context context, int max, String toast) {
        super(context, max, toast);
    }
}
