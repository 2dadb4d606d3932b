/*
 * Rebuilds the popup list of helper functions every time show is called, so menu or config changes
 * made in between appear on the next show. The rows come from the helper config if one was set,
 * otherwise from the input type's default functions, followed by any extra menus and then the
 * fixed settings and close rows. Every row dismisses the popup before calling the listener set by
 * setInputListener.
 */
package com.garlatro.inputtablet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.inputtablet.utils.MessageInputExtensibleUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper board of the input bar, shown over the chat: one row per helper function (write a
 * letter, traceless, @ ...) of the chat's input type, or of the app's helper config when one is
 * set, then "settings" and "close". A function goes to onFunctionRequest, settings and close to
 * onHelperAction (TAG_SETTING, TAG_CLOSE).
 */
public class InputHelperView extends PopupWindow {

    private final Context mContext;

    private final LinearLayout mItems;

    private MessageControlBar.OnInputPanelListener mListener;

    /**
     * Selects the default helper functions, which are used only while no helper config is set.
     */
    private int mInputType;

    /**
     * Non-null once setHelperConfig has run; from then on it replaces the defaults for mInputType.
     */
    private List<TNPNoticeMenu> mConfigMenus;

    /**
     * Appended after the config or default menus, never in place of them.
     */
    private List<TNPNoticeMenu> mExtraMenus;

    public InputHelperView(Context context) {
        super(context);
        mContext = context;
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        setContentView(mItems);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here transparent, is set so that together with
        // setOutsideTouchable a touch outside dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setInputListener(int inputType, MessageControlBar.OnInputPanelListener listener) {
        mInputType = inputType;
        mListener = listener;
    }

    public void setHelperConfig(List<HelperConfig> helperConfig) {
        mConfigMenus = MessageInputExtensibleUtils.getHelperByConfig(mContext, helperConfig);
    }

    public void setHelperConfigMenu(List<TNPNoticeMenu> helperMenu) {
        mExtraMenus = helperMenu;
    }

    /** Shows the board at the bottom of the window of anchor (the chat view behind it). */
    public void show(View anchor) {
        if (anchor == null) {
            return;
        }
        // Rows are rebuilt from scratch so repeated shows do not stack duplicate rows.
        mItems.removeAllViews();
        List<TNPNoticeMenu> menus = new ArrayList<>();
        if (mConfigMenus != null) {
            menus.addAll(mConfigMenus);
        } else {
            // For example, with no config and no extra menus, the rows are the defaults for
            // mInputType, then settings, then close.
            menus.addAll(MessageInputExtensibleUtils.getExtensibleMessageInputDataList(mInputType, mContext));
        }
        if (mExtraMenus != null) {
            menus.addAll(mExtraMenus);
        }
        for (final TNPNoticeMenu menu : menus) {
            addItem(menu.getTitle(), v -> {
                // Dismisses first so the popup is gone before the listener reacts to the chosen
                // function.
                dismiss();
                if (mListener != null) {
                    mListener.onFunctionRequest(menu);
                }
            });
        }
        addItem(mContext.getString(R.string.input_helper_func_config), v -> {
            dismiss();
            if (mListener != null) {
                mListener.onHelperAction(MessageControlBar.OnInputPanelListener.TAG_SETTING);
            }
        });
        addItem(mContext.getString(R.string.input_helper_close), v -> {
            dismiss();
            if (mListener != null) {
                mListener.onHelperAction(MessageControlBar.OnInputPanelListener.TAG_CLOSE);
            }
        });
        // Shown at the bottom of anchor's window with no offset; the anchor supplies only the
        // window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each row fills the width, is at least 48dp tall and has 16dp of padding on both sides.
     */
    private void addItem(String title, View.OnClickListener listener) {
        TextView item = new TextView(mContext);
        item.setText(title);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
        int padding = ScreenUtil.dp2px(16);
        item.setPadding(padding, 0, padding, 0);
        item.setMinHeight(ScreenUtil.dp2px(48));
        item.setOnClickListener(listener);
        mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
