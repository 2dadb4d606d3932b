package com.syvero.toon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The empty page: a picture, a line of text and an optional second line; in the no-network style
 * a tap on it retries.
 */
public class ToonEmptyView extends LinearLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mSubtitle;

    public ToonEmptyView(Context context) {
        this(context, null);
    }

    public ToonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        addView(mImage);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color"));
        mTitle.setPadding(0, ScreenUtil.dp2px(12), 0, 0);
        addView(mTitle);
        mSubtitle = new TextView(context);
        mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSubtitle.setTextColor(ThemeConfigUtil.getColor("text_placeholder_color"));
        mSubtitle.setPadding(0, ScreenUtil.dp2px(6), 0, 0);
        addView(mSubtitle);
    }

    private void show(Drawable image, String title, String subtitle) {
        mImage.setImageDrawable(image);
        mTitle.setText(title);
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setNoNetwokStyle(Drawable image, String title, String subtitle, OnClickListener retry) {
        show(image, title, subtitle);
        setOnClickListener(retry);
    }

    public void setNoResultStyle(Drawable image, String title) {
        show(image, title, null);
        setOnClickListener(null);
        setClickable(false);
    }
}
