/*
 * Builds a dialog in code from a TCommonDialogBean: an optional centred title, optional scrolling
 * content that can be capped in height, a one-pixel separator and a row of up to two equal-width
 * buttons, inside a window four fifths of the screen wide. Each button sets mAnswered, closes the
 * dialog, then calls doCancel or doConfirm with its own text. The dismiss listener reads the same
 * flag, so a close by back or a touch outside is the only path that reaches doDismiss. This way
 * one closing gives the listener exactly one call.
 */
package com.syvero.toon.view.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvero.toon.view.bean.TCommonDialogBean;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The common dialog: title, content and the left (cancel) and right (confirm) buttons of a
 * TCommonDialogBean. A button tap tells the listener and closes the dialog; closing it any other way
 * (back, a touch outside) is a dismiss.
 */
public class TCommonDialogView extends Dialog {

    /**
     * doConfirm and doCancel get the text of the tapped button; doDismiss is called with null.
     */
    public interface TDialogListener {
        void doConfirm(String msg);

        void doCancel(String msg);

        void doDismiss(String msg);
    }

    private final TDialogListener mListener;
    /**
     * Set by the button taps before dismiss(), and read by the dismiss listener to tell a tap from
     * any other close.
     */
    private boolean mAnswered;

    public TCommonDialogView(Context context, final TCommonDialogBean bean, TDialogListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // isNotCancel true turns off both back and outside touches, so only the buttons, or code
        // calling dismiss, close the dialog.
        setCancelable(!bean.isNotCancel());
        setCanceledOnTouchOutside(!bean.isNotCancel());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtil.dp2px(20);
        // A null or empty title adds no view at all, so no space is kept for it; the same holds
        // for the content and for each button.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            // A bean colour of 0 means "not set" and falls back to the theme colour.
            TextView title = text(bean.getTitle(), bean.getTitleColor() != 0 ? bean.getTitleColor()
                    : ThemeConfigUtil.getColor("text_main_color"), 17);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, 0);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            TextView content = text(bean.getContent(), bean.getContentColor() != 0 ? bean.getContentColor()
                    : ThemeConfigUtil.getColor("text_main_color"), 15);
            content.setPadding(padding, padding, padding, padding);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(content);
            // With a positive cap, the content is measured at the dialog's width (4/5 of the
            // screen, AT_MOST) with free height and the smaller height wins. For example, a cap of
            // 600 px with text measuring 400 px gives a 400 px box, while text measuring 900 px
            // gives a 600 px box that scrolls. A cap of 0 or less leaves the box at WRAP_CONTENT.
            int height = bean.getMaxContentHeight() > 0 ? bean.getMaxContentHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (bean.getMaxContentHeight() > 0) {
                content.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth() * 4 / 5, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = Math.min(height, content.getMeasuredHeight());
            }
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        View line = new View(context);
        line.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
        // The height is 1 raw pixel, not dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        // The row is always 48 dp high; with width 0 and weight 1, two buttons split it equally
        // and a single button fills it.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(48)));
        if (!TextUtils.isEmpty(bean.getLeftButText())) {
            TextView left = button(bean.getLeftButText(), bean.getLeftButColor() != 0 ? bean.getLeftButColor()
                    : ThemeConfigUtil.getColor("text_subtitle_color"));
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be set before dismiss() so the dismiss listener sees it and
                    // does not also call doDismiss.
                    mAnswered = true;
                    dismiss();
                    if (mListener != null) {
                        mListener.doCancel(bean.getLeftButText());
                    }
                }
            });
            buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (!TextUtils.isEmpty(bean.getRightButText())) {
            TextView right = button(bean.getRightButText(), bean.getRightButColor() != 0 ? bean.getRightButColor()
                    : ThemeConfigUtil.getColor("mainColor"));
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnswered = true;
                    dismiss();
                    if (mListener != null) {
                        mListener.doConfirm(bean.getRightButText());
                    }
                }
            });
            buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(root);
        // The clear window background lets only the white root show, and the width matches the 4/5
        // used to measure the content.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ScreenUtil.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached only by a close that did not come from a button, such as back, a touch
                // outside, or dismiss() called from outside.
                if (!mAnswered && mListener != null) {
                    mListener.doDismiss(null);
                }
            }
        });
    }

    /**
     * Sizes are in sp, so they follow the user's font scale.
     */
    private TextView text(String value, int color, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private TextView button(String value, int color) {
        TextView view = text(value, color, 16);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
