package com.garlatro.discuss;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The switch of the discussion-group settings screen. A click toggles it before the click listener runs,
 * so the listener reads the requested state and sets it back when the change is refused.
 */
public class DispatchCheckBox extends AppCompatCheckBox {

    public DispatchCheckBox(Context context) {
        super(context);
    }

    public DispatchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
