/*
 * Builds its whole layout in code: a fixed 48dp square icon on the left, then a row that takes the
 * remaining width and holds the menu buttons. setAppControl rebuilds that row from a list on each
 * call, and each button hands its own entry to the given listener.
 */
package com.garlatro.inputtablet.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.inputtablet.MessageControlBar;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

/**
 * The input bar of an app chat that takes no text: the app icon (which opens the helper board)
 * and one button per input menu of the app.
 */
public class ControlAppView extends LinearLayout {

    /**
     * Public so the owner can attach its own click to the icon; this class sets none.
     */
    public final ImageView mAppIcon;

    private final LinearLayout mMenus;

    public ControlAppView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ThemeConfigUtil.getColor("input_outbackgroundColor"));
        int size = ScreenUtil.dp2px(48);
        mAppIcon = new ImageView(context);
        mAppIcon.setImageResource(R.drawable.icon_input_helper);
        mAppIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(mAppIcon, new LayoutParams(size, size));
        mMenus = new LinearLayout(context);
        mMenus.setOrientation(HORIZONTAL);
        // Width 0 with weight 1 lets the menu row fill whatever the icon leaves, including the
        // full width when the icon is gone.
        addView(mMenus, new LayoutParams(0, size, 1));
    }

    public void setAppControl(List<TNPNoticeMenu> menus, final MessageControlBar.OnInputPanelListener listener) {
        // Old buttons are cleared first, so a repeated call replaces the row rather than adding to
        // it, and a null list leaves the row empty.
        mMenus.removeAllViews();
        if (menus == null) {
            return;
        }
        for (final TNPNoticeMenu menu : menus) {
            if (menu == null) {
                continue;
            }
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(menu.getTitle());
            button.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFunctionRequest(menu);
                    }
                }
            });
            // Each button takes width 0 with weight 1, so three entries share the row in thirds,
            // and skipped null entries take no share.
            mMenus.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void showAppIcon(boolean show) {
        mAppIcon.setVisibility(show ? VISIBLE : GONE);
    }
}
