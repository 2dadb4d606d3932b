package com.garlatro.email.sender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

/**
 * The tip under the "recipients visible" mark of the compose screen: a small arrow pointing up at
 * the mark (moved with setArrowMarginLeft) over a box with the explanation. Touching outside
 * closes it.
 */
public class ShowTextPopupWindow extends PopupWindow {

    private final android.view.View mArrow;

    public ShowTextPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int boxColor = ThemeConfigUtil.getColor("text_main_color");
        mArrow = new android.view.View(context);
        mArrow.setBackgroundColor(boxColor);
        root.addView(mArrow, new LinearLayout.LayoutParams(ScreenUtil.dp2px(8), ScreenUtil.dp2px(6)));
        TextView text = new TextView(context);
        text.setText(R.string.email_written_visible_tip);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(boxColor);
        int padding = ScreenUtil.dp2px(10);
        text.setPadding(padding, padding, padding, padding);
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Places the arrow this many pixels from the popup's left edge. */
    public void setArrowMarginLeft(int marginLeft) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
        params.leftMargin = Math.max(0, marginLeft);
        mArrow.setLayoutParams(params);
    }
}
