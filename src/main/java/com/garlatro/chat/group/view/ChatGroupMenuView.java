/*
 * Builds a PopupWindow of text rows, one for each non-null MenuConfig. setConfig rebuilds the rows
 * and binds their taps to the given listener, and show toggles the window under an anchor.
 * mWebShown is shared by all main-page rows and flips on each of their taps, so the listener gets
 * true, then false, then true.
 */
package com.garlatro.chat.group.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlatro.chatapp.bean.MenuConfig;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;

/**
 * The function menu of a chat with a configured group app: a drop-down list under the navigation
 * bar. The main-page entry (mainPage set and not "0") opens or closes the web page of the app;
 * every other entry is handed on as a function request.
 */
public class ChatGroupMenuView {

    public interface MenuItemListener {
        void onFunctionListener(TNPNoticeMenu item);

        void showWebMenu(boolean isShow);
    }

    private final Context mContext;
    private final LinearLayout mContainer;
    private final PopupWindow mPopupWindow;
    private boolean mWebShown;

    public ChatGroupMenuView(Context context) {
        mContext = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        // The last argument makes the window focusable; with a non-null background and outside
        // touch enabled, a tap outside or back dismisses it.
        mPopupWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setConfig(List<MenuConfig> configs, final MenuItemListener listener) {
        // Old rows are removed first, so calling setConfig again replaces the menu. A null list
        // leaves it empty, and show then does nothing.
        mContainer.removeAllViews();
        if (configs == null) {
            return;
        }
        int padding = ScreenUtil.dp2px(16);
        for (final MenuConfig config : configs) {
            if (config == null) {
                continue;
            }
            TextView item = new TextView(mContext);
            item.setText(config.getTitle());
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinHeight(ScreenUtil.dp2px(44));
            item.setPadding(padding, 0, padding, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before any action; with a null listener, a tap only closes
                    // it.
                    mPopupWindow.dismiss();
                    if (listener == null) {
                        return;
                    }
                    // An empty mainPage or "0" takes the function branch; any other value toggles
                    // the web page.
                    if (!TextUtils.isEmpty(config.getMainPage()) && !TextUtils.equals(config.getMainPage(), "0")) {
                        mWebShown = !mWebShown;
                        listener.showWebMenu(mWebShown);
                    } else {
                        // The request carries the key, title, icon and url copied from the config;
                        // mainPage is not passed on.
                        TNPNoticeMenu menu = new TNPNoticeMenu();
                        menu.setKey(config.getKey());
                        menu.setTitle(config.getTitle());
                        menu.setIcon(config.getIcon());
                        menu.setUrl(config.getUrl());
                        listener.onFunctionListener(menu);
                    }
                }
            });
            mContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Opens the menu under the anchor, or closes it when it is open. */
    public void show(View anchor) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (mContainer.getChildCount() > 0 && anchor != null) {
            mPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }
}
