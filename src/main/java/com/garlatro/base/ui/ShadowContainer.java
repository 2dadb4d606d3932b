/*
 * Gives a vertical LinearLayout a white background with rounded corners and an elevation, so the
 * system draws a shadow beneath it; both sizes come from ScreenUtil.dp2px.
 */
package com.garlatro.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syvero.tutils.ui.ScreenUtil;

/**
 * Vertical container drawn as a rounded white card raised above the page by a shadow.
 */
public class ShadowContainer extends LinearLayout {

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(ScreenUtil.dp2px(6));
        // The shadow's outline is taken from this background, so the shadow follows its rounded
        // corners.
        setBackground(card);
        setElevation(ScreenUtil.dp2px(4));
    }
}
