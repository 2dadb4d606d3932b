/*
 * A full-screen search dialog that inflates a search page, paints it from theme colors, and passes
 * each edited query, trimmed, to an OnSearchListener. The caller runs the search and hands results
 * back through setSearchData, which chooses among the result list, the no-result view and a plain
 * overlay state. The constructor runs init (inflate, find views, skin, window setup) before
 * initEvent, because the listeners attach to views that initView finds. The isShowSoftInput flag
 * holds whether the keyboard is believed open, and taps on the backdrop read it to decide between
 * closing the keyboard and dismissing the dialog.
 */
package com.garlatro.chat.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class BaseSearchDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    protected View rootView;
    protected EditText mEtSearch;
    protected TextView mCancelBtn;
    protected ImageView et_delete;
    protected RecyclerView search_content_list;

    protected ImageView emptyIcon;
    protected TextView emptyTv;
    protected View emptyView;
    protected View search_view;
    protected View search_top_line;
    protected View rl_search_data;
    protected LinearLayout search_input_layout;


    /**
     * Believed keyboard state. It is set by showOrHideSoft, by the keyboard's search key and by
     * any text edit, and read by onClick to choose between hiding the keyboard and dismissing.
     */
    private boolean isShowSoftInput = false;
    /**
     * Receives each trimmed query from afterTextChanged. It may stay null, and then edits only
     * toggle the clear button.
     */
    protected OnSearchListener onSearchListener;

    /**
     * init must run before initEvent, since initEvent attaches listeners to the views that init
     * looks up.
     */
    public BaseSearchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init(context);
        initEvent();
    }

    public BaseSearchDialog(@NonNull Context context) {
        this(context, R.style.searchDialogStyle);
    }

    /**
     * On API 23 and later the window draws its own status bar background in the given color, with
     * dark icons for light colors so they stay readable. Earlier versions are left unchanged.
     */
    public static void setStatusBar(Window window, @ColorInt int mStatusColor) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(mStatusColor);
            if (isLightColor(mStatusColor)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }


    /**
     * Check if given color is dark or light;
     *
     * @param color int value of color
     * @return true if color is light
     */
    public static boolean isLightColor(@ColorInt int color) {
        // Luminance runs from 0 for black to 1 for white. White gives 1.0 and counts as light;
        // black gives 0.0 and counts as dark.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }


    private void init(Context context) {
        if (context == null) {
            return;
        }
        setCanceledOnTouchOutside(true);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_search_page, null, false);
        // Sizes the root to the full screen in pixels, matching the MATCH_PARENT window layout set
        // below.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.widthPixels, ScreenUtil.heightPixels));
        setContentView(rootView);
        initView();
        // The status bar takes the theme's navigation bar background color.
        setStatusBar(getWindow(), ThemeConfigUtil.getColor("navBar_backgroundColor"));

        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.FILL_VERTICAL;
        // ORs in ADJUST_PAN, so the window pans rather than resizes when the keyboard opens, and
        // keeps any soft input bits already set.
        lp.softInputMode = lp.softInputMode | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A BitmapDrawable with no bitmap replaces the theme's window background, so only the root
        // view's own color shows.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView() {
        if (rootView == null) {
            return;
        }
        mEtSearch = (EditText) rootView.findViewById(R.id.search_input);
        IMSkinUtils.setEditTextCursor(mEtSearch);
        mCancelBtn = (TextView) rootView.findViewById(R.id.search_cancel);
        et_delete = (ImageView) rootView.findViewById(R.id.search_et_delete);
        search_content_list = (RecyclerView) rootView.findViewById(R.id.search_content_list);
        // A vertical list whose adapter arrives later through setSearchData.
        search_content_list.setLayoutManager(new LinearLayoutManager(mContext));
        emptyView = rootView.findViewById(R.id.search_empty_view);
        emptyIcon = (ImageView) rootView.findViewById(R.id.iv_chat_search_empty);
        emptyTv = (TextView) rootView.findViewById(R.id.tv_chat_search_empty);
        search_view = rootView.findViewById(R.id.search_view);
        search_top_line = rootView.findViewById(R.id.search_top_line);
        rl_search_data = rootView.findViewById(R.id.rl_search_data);
        search_input_layout = (LinearLayout) rootView.findViewById(R.id.search_input_layout);

        // Skinning runs after every lookup because setSkin uses the view fields without null
        // checks.
        setSkin();
    }

    /**
     * Each theme lookup passes a fallback color resource except the search box color and the two
     * drawable lookups. A subclass override runs from the constructor, before the subclass's own
     * field initializers.
     */
    protected void setSkin() {
        rootView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        search_view.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        search_top_line.setBackgroundColor(ThemeConfigUtil.getColor("navBar_separatorColor", R.color.c20));

        // A rectangle with 4dp rounded corners behind the input row, filled with the theme's
        // search box color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(4));
        search_input_layout.setBackground(drawable);

        search_content_list.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));


        mEtSearch.setTextColor(ThemeConfigUtil.getColor("navBar_searchTitleColor", R.color.c12));
        mEtSearch.setHintTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));

        // The search glyph is tinted with the input icon color. Its bounds are set by hand because
        // setCompoundDrawables uses a drawable's current bounds, not its intrinsic size.
        Drawable left = ThemeConfigUtil.getDrawableWithColor("common_search_gray", "input_icon_color");
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            mEtSearch.setCompoundDrawables(left, null, null, null);
            mEtSearch.setCompoundDrawablePadding(ScreenUtil.dp2px(4));
        }

        mCancelBtn.setTextColor(ThemeConfigUtil.getColor("navBar_rightTitleColor", R.color.color_383C47));

        emptyView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        emptyTv.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c28));
        // If the theme yields no drawable, the layout's own empty icon stays.
        Drawable emptyDrawable = ThemeConfigUtil.getDrawableWithColor("icon_empty_search", "emptyColor");
        if (emptyDrawable != null) {
            emptyIcon.setImageDrawable(emptyDrawable);
        }
    }

    private void initEvent() {
        if (mEtSearch != null) {
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // The keyboard's search key closes the keyboard. Returning false leaves the
                    // default editor action handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        showOrHideSoft(false);
                        isShowSoftInput = false;
                    }
                    return false;
                }
            });

            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Null or zero-length text hides the clear button. Whitespace-only text still
                    // shows it, while the listener receives an empty string after trim.
                    boolean isEmpty = TextUtils.isEmpty(s);
                    et_delete.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    if (onSearchListener != null) {
                        onSearchListener.obtainSearchKey(s.toString().trim());
                    }
                    // Any edit marks the keyboard as open, so a later backdrop tap closes the
                    // keyboard first instead of dismissing.
                    if (!isShowSoftInput) {
                        isShowSoftInput = true;
                    }
                }
            });
        }
        if (et_delete != null) {
            et_delete.setOnClickListener(this);
        }
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(this);
        }
        if (rl_search_data != null) {
            rl_search_data.setOnClickListener(this);
        }
        if (emptyView != null) {
            emptyView.setOnClickListener(this);
        }
        if (search_content_list != null) {
            // The result list starts hidden until setSearchData supplies an adapter.
            search_content_list.setVisibility(View.GONE);
        }
        // Gaining focus opens the keyboard; losing focus does nothing.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showOrHideSoft(true);
                }
            }
        });

    }

    /**
     * Neither list nor no-result view: both are hidden and the data area takes the color_7F000000
     * resource, unlike the color setSearchData sets on entry.
     */
    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (search_content_list != null) {
            search_content_list.setVisibility(View.GONE);
        }
        rl_search_data.setBackgroundColor(mContext.getResources().getColor(R.color.color_7F000000));
    }

    /**
     * Used for a non-empty query with no adapter. It resets the message, applies the
     * UISizeChangeUtils text size rule and retints the empty icon through IMThemeUtil.
     */
    protected void showNoResultView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (search_content_list != null) {
            search_content_list.setVisibility(View.GONE);
        }
        if (emptyTv != null) {
            emptyTv.setText(R.string.search_empty);
            UISizeChangeUtils.changeTextSize(emptyTv, "DX1", 15);
        }
        if (emptyIcon != null) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_empty_search);
            Drawable usedDrawable = IMThemeUtil.getDrawableWithThemeColor(drawable);
            emptyIcon.setImageDrawable(usedDrawable);
        }
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (search_content_list != null) {
            search_content_list.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Chooses the view from the query and the adapter. For example, key "ab" with a null adapter
     * shows the no-result view, and an empty key with a null adapter shows the overlay state. Key
     * "ab" with an adapter applies only while the box still holds "ab" after trim, so results for
     * an older query are dropped. A matching result shows the dialog if needed and then shows the
     * list.
     */
    public void setSearchData(String searchKey, RecyclerView.Adapter adapter) {
        rl_search_data.setBackgroundColor(mContext.getResources().getColor(R.color.color_F8F8FB));
        if (!TextUtils.isEmpty(searchKey) && adapter == null) {
            showNoResultView();
        } else if (search_content_list == null || adapter == null) {
            showEmptyView();
        } else if (TextUtils.equals(searchKey, mEtSearch.getText().toString().trim())) {

            if (!isDialogShowing()) {
                show();
            }
            hideEmptyView();
            // The same adapter instance is not set again, so the list is not rebound to it.
            if (search_content_list.getAdapter() == adapter) {
                return;
            }
            search_content_list.setAdapter(adapter);
        }
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /**
     * Records the requested state before the call, so the flag follows the request even when the
     * context is null and nothing else happens.
     */
    public void showOrHideSoft(boolean isShow) {
        isShowSoftInput = isShow;
        Context context = getContext();
        if (context != null) {
            if (isShow) {
                TSystemUtil.showSoftInput(context, mEtSearch);
            } else {
                TSystemUtil.hideSoftInput(context, mEtSearch.getWindowToken());
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted to the input view, so the keyboard is requested after show returns and the view's
        // queued work runs, not during the show call itself.
        mEtSearch.post(new Runnable() {
            @Override
            public void run() {
                showOrHideSoft(true);
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is closed while the input still has a window token, before super.dismiss
        // removes the window.
        showOrHideSoft(false);
        super.dismiss();
    }

    /**
     * Cancel dismisses. A tap on the data area while showing first closes an open keyboard, and a
     * second tap dismisses. The clear button empties the input, which fires afterTextChanged with
     * an empty key. A tap on the empty view only closes the keyboard.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cancel) {
            dismiss();
        }
        if (v.getId() == R.id.rl_search_data && isDialogShowing()) {
            if (isShowSoftInput) {
                showOrHideSoft(false);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.search_et_delete) {
            mEtSearch.setText("");
        }
        if (v == emptyView && isDialogShowing()) {
            if (isShowSoftInput) {
                showOrHideSoft(false);
            }
        }
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    /**
     * Called on every text change with the trimmed text, including an empty string when the input
     * is cleared.
     */
    public interface OnSearchListener {
        void obtainSearchKey(String searchKey);
    }
}
