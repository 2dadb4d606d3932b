/*
 * A search dialog pinned to the top of the screen: the constructor inflates the layout, finds and
 * skins its views, configures the window and then attaches listeners. Each text change toggles the
 * clear button and result area, resizes the root view and passes the trimmed text to the
 * OnSearchListener. The listener replies through setSearchData with that key and an adapter, and
 * replies for a key that no longer matches the input are dropped. show and dismiss open and close
 * the soft keyboard together with the dialog, and isShowSoftInput lets taps on the result area
 * close the keyboard before they close the dialog.
 */
package com.garlatro.contact.base.view.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.chat.utils.UISizeChangeUtils;
import com.garlatro.contact.base.utils.StatusBarTools;
import com.syvero.tutils.TSystemUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;

public class BaseSearchDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    protected OnSearchListener onSearchListener;
    protected View rootView;
    protected EditText mEtSearch;
    protected TextView mCancelBtn;
    protected View emptyView;
    protected TextView emptyTv;
    protected ImageView emptyIcon;
    protected RecyclerView search_content_list;
    protected View et_delete;
    protected LinearLayout search_input_layout;
    protected View search_view;
    protected View search_top_line;
    protected RelativeLayout rl_search_data;
    /**
     * Records whether the keyboard was last requested open; showOrHideSoft and the listeners set
     * it, and onClick reads it.
     */
    private boolean isShowSoftInput = false;
    private int bottomMargin = 0;
    /**
     * Pixel height given to the root view while the search text is non-empty; it stays 0 until
     * setListViewHeight is called.
     */
    private int listHeight = 0;

    public BaseSearchDialog(@NonNull Context context) {
        this(context, R.style.searchDialogStyle);
    }

    public BaseSearchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // init must run before initEvent, because initEvent attaches listeners to the views that
        // initView finds.
        init(this.mContext);
        initEvent();
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        if (context == null) {
            return;
        }
        setCanceledOnTouchOutside(true);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_search_dialog, null, false);
        setContentView(rootView);
        initView();

        StatusBarTools.setStatusBar(getWindow(), ThemeConfigUtil.getColor("navBar_backgroundColor"));// 设置状态栏颜色与导航一致
        // The window spans the full width, is only as tall as its content, sits at the top and has
        // a transparent background.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A dim amount of 0 together with FLAG_DIM_BEHIND keeps the content behind undimmed, and
        // FLAG_NOT_TOUCH_MODAL sends touches outside the window to the windows behind it.
        getWindow().setDimAmount(0f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
    }

    private void initView() {
        if (rootView == null) {
            return;
        }
        mEtSearch = rootView.findViewById(R.id.search_input);
        IMSkinUtils.setEditTextCursor(mEtSearch);
        mCancelBtn = rootView.findViewById(R.id.search_cancel);
        et_delete = rootView.findViewById(R.id.search_et_delete);
        search_content_list = rootView.findViewById(R.id.search_content_list);
        search_content_list.setLayoutManager(new LinearLayoutManager(mContext));
        emptyView = rootView.findViewById(R.id.search_empty_view);
        emptyIcon = rootView.findViewById(R.id.iv_chat_search_empty);
        emptyTv = rootView.findViewById(R.id.tv_chat_search_empty);
        search_view = rootView.findViewById(R.id.search_view);
        search_top_line = rootView.findViewById(R.id.search_top_line);
        rl_search_data = rootView.findViewById(R.id.rl_search_data);
        search_input_layout = rootView.findViewById(R.id.search_input_layout);
        setSkin();
    }

    /**
     * Protected so subclasses can restyle; it runs from the constructor through initView, before
     * any subclass field initializers have run.
     */
    protected void setSkin() {
        rootView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));
        rl_search_data.setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
        search_view.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchOutBackgroundColor", R.color.c20));
        search_top_line.setBackgroundColor(ThemeConfigUtil.getColor("navBar_searchSeparatorColor", R.color.c20));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ThemeConfigUtil.getColor("navBar_searchBackgroundColor"));
        drawable.setCornerRadius(ScreenUtil.dp2px(4));
        search_input_layout.setBackground(drawable);

        search_content_list.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor"));

        mEtSearch.setTextColor(ThemeConfigUtil.getColor("navBar_searchTitleColor", R.color.c12));
        mEtSearch.setHintTextColor(ThemeConfigUtil.getColor("navBar_searchPlaceholderColor", R.color.c8));
        Drawable d = ThemeConfigUtil.getDrawableWithColor("contact_search_icon", "input_icon_color");
        if (d != null) {
            // setCompoundDrawables draws only within explicit bounds, so the icon is sized to its
            // minimum size and placed left of the text.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mEtSearch.setCompoundDrawables(d, null, null, null);
            mEtSearch.setCompoundDrawablePadding(ScreenUtil.dp2px(4));
        }

        mCancelBtn.setTextColor(ThemeConfigUtil.getColor("navBar_rightTitleColor", R.color.color_383C47));

        emptyView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.c20));
        emptyTv.setTextColor(ThemeConfigUtil.getColor("text_subtitle_color", R.color.c28));
        Drawable emptyDrawable = ThemeConfigUtil.getDrawableWithColor("icon_empty_search", "emptyColor");
        if (null != emptyDrawable) {
            emptyIcon.setImageDrawable(emptyDrawable);
        }
    }

    private void initEvent() {
        if (mEtSearch != null) {
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's search action hides the keyboard; returning false still lets
                    // the default editor handling run.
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
                    // Whitespace-only text counts as non-empty here, so the clear button and
                    // result area show even though the listener receives an empty key.
                    boolean isEmpty = TextUtils.isEmpty(s);
                    et_delete.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    rl_search_data.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    if (onSearchListener != null) {
                        // The listener receives the trimmed text, and setSearchData compares
                        // against the trimmed text as well.
                        onSearchListener.obtainSearchKey(s.toString().trim());
                    }
                    // Any edit marks the keyboard as open, because the user is typing.
                    if (!isShowSoftInput) {
                        isShowSoftInput = true;
                    }
                    //修改rootview大小
                    if (isEmpty) {
                        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                        // The non-empty case uses the height from setListViewHeight plus 1 dp,
                        // e.g. 1000 px at a density of 2 gives 1002 px; the empty case above
                        // shrinks back to content height.
                        params.height = listHeight + ScreenUtil.dp2px(1);
                        rootView.setLayoutParams(params);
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
        // The list starts hidden until setSearchData supplies an adapter for the current text.
        if (search_content_list != null) {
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

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listHeight = listViewHeight;
    }

    /**
     * Hides both the no-result view and the list, leaving only the search bar; setSearchData uses
     * it when there is no adapter and no key.
     */
    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (search_content_list != null) {
            search_content_list.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-result view with its text resized through UISizeChangeUtils (key DX1, size 15),
     * and replaces the icon from setSkin with one tinted by the theme color.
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
        if(emptyIcon != null){
            emptyIcon.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(mContext.getResources().getDrawable(R.drawable.icon_empty_search),
                    ThemeConfigUtil.getThemeColor()));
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
     * Cases: a non-empty key with no adapter shows the no-result view; an empty key with no
     * adapter shows neither view; an adapter whose key differs from the trimmed input is ignored,
     * so a late reply for "ab" after the user typed "abc" is dropped. A matching reply shows the
     * dialog if needed, reveals the list and sets the adapter unless it is already set.
     */
    public void setSearchData(String key, RecyclerView.Adapter adapter) {
        if (!TextUtils.isEmpty(key) && adapter == null) {
            showNoResultView();
            return;
        }
        if (search_content_list == null || adapter == null) {
            showEmptyView();
            return;
        }
        String editText = mEtSearch.getText().toString().trim();
        if (!TextUtils.equals(key, editText)) {
            return;
        }
        if (!isDialogShowing()) {
            show();
        }
        hideEmptyView();
        if (search_content_list.getAdapter() == adapter) {
            return;
        }
        search_content_list.setAdapter(adapter);

    }

    /**
     * 获取搜索文本信息
     */
    public String getSearchText() {
        // Returns the raw, untrimmed text, unlike the key passed to the listener.
        return mEtSearch.getText().toString();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /**
     * 弹/隐键盘
     */
    public void showOrHideSoft(boolean showSoft) {
        // The flag is updated before the context check, so it changes even when no keyboard call
        // is made.
        this.isShowSoftInput = showSoft;
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (showSoft) {
            TSystemUtil.showSoftInput(context, mEtSearch);
        } else {
            TSystemUtil.hideSoftInput(context, mEtSearch.getWindowToken());
        }
    }

    @Override
    public void show() {
        super.show();
        // Opening the keyboard is posted to the field's queue so it runs after show has put the
        // window on screen.
        mEtSearch.post(new Runnable() {
            @Override
            public void run() {
                showOrHideSoft(true);
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden and onCancel is called before super.dismiss, while the field
        // still has its window token; every dismiss path, including the cancel button and the
        // result area, reaches onCancel.
        showOrHideSoft(false);
        if (onSearchListener != null) {
            onSearchListener.onCancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cancel) {
            dismiss();
        }
        // A tap on the result area first closes the keyboard if it is marked open, so a second tap
        // is needed to dismiss the dialog.
        if (v.getId() == R.id.rl_search_data) {
            if (isDialogShowing()) {
                if (isShowSoftInput) {
                    showOrHideSoft(false);
                } else {
                    dismiss();
                }
            }
        }
        if (v.getId() == R.id.search_et_delete) {
            // Clearing the text fires afterTextChanged, which hides the clear button and result
            // area and sends an empty key.
            mEtSearch.setText("");
        }

        // The empty view is matched by reference rather than by id, and a tap there only closes
        // the keyboard, never the dialog.
        if (v == emptyView) {
            if (isDialogShowing()) {
                if (isShowSoftInput) {
                    showOrHideSoft(false);
                }
            }
        }
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * obtainSearchKey receives the trimmed text on every text change, and onCancel is called from
     * dismiss.
     */
    public interface OnSearchListener {
        void obtainSearchKey(String key);

        void onCancel();
    }
}
