/*
 * Builds a bottom sheet in code from a TOperateDialogBean: an optional small title, one tappable
 * row for each item, a 6 dp gap and a cancel row. A tap on an item sets mAnswered, closes the
 * sheet and reports the item's index. The dismiss listener reports -1 only when that flag is
 * unset. Because the cancel row, back and a touch outside never set the flag, they all give -1.
 */
package com.syvero.toon.view.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

/**
 * The operate dialog: the choices of a TOperateDialogBean (each in its own colour) under an optional
 * title, with a cancel row at the bottom of the screen. The listener hears the index of the chosen
 * choice, or -1 when the dialog closes without one.
 */
public class TOperateDialogView extends Dialog {

    public interface OnChooseListener {
        void onChoose(int index);
    }

    /**
     * Lets the dismiss listener tell an item tap, which has already reported its index, from any
     * other close.
     */
    private boolean mAnswered;

    public TOperateDialogView(Context context, TOperateDialogBean bean, final OnChooseListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // isNotCancel true leaves only the rows, or code calling dismiss, able to close the sheet.
        setCancelable(!bean.isNotCancel());
        setCanceledOnTouchOutside(!bean.isNotCancel());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
        if (!TextUtils.isEmpty(bean.getTitle())) {
            // The title is a plain row at 13 sp with no click listener, so tapping it does
            // nothing.
            TextView title = row(bean.getTitle(), bean.getTitleColor() != 0 ? bean.getTitleColor()
                    : ThemeConfigUtil.getColor("text_subtitle_color"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            root.addView(title);
        }
        // A null list adds no items, leaving only the optional title and the cancel row.
        List<TDialogBean> items = bean.getListStr();
        for (int i = 0; items != null && i < items.size(); i++) {
            // Each listener keeps its own copy of the loop index; for the third item, index is 2.
            final int index = i;
            TDialogBean item = items.get(i);
            // An item colour of 0 falls back to the theme's main text colour.
            TextView choice = row(item.getName(), item.getColor() != 0 ? item.getColor()
                    : ThemeConfigUtil.getColor("text_main_color"));
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnswered = true;
                    dismiss();
                    if (listener != null) {
                        listener.onChoose(index);
                    }
                }
            });
            root.addView(choice);
        }
        View gap = new View(context);
        gap.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(6)));
        // Uses the platform's own cancel string; tapping it does not set mAnswered, so the
        // listener gets -1.
        TextView cancel = row(context.getString(android.R.string.cancel), ThemeConfigUtil.getColor("text_main_color"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        if (getWindow() != null) {
            // The sheet sits at the bottom at full width, and the clear window background lets
            // only the root's colour show.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mAnswered && listener != null) {
                    listener.onChoose(-1);
                }
            }
        });
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.TRANSPARENT);
        // At least 52 dp tall, and the clear background lets the root colour show behind each row.
        view.setMinHeight(ScreenUtil.dp2px(52));
        return view;
    }
}
