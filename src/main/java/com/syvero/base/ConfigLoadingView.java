/*
 * Abstract View that subclasses extend to also implement IConfigLoading; its three constructors
 * only pass their arguments to View's matching constructors.
 */
package com.syvero.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public abstract class ConfigLoadingView extends View implements IConfigLoading {
    public ConfigLoadingView(Context context) {
        super(context);
    }

    public ConfigLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
