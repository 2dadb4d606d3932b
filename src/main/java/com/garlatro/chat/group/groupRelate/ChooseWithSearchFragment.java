/*
 * Base fragment for choose-and-search screens: it inflates a shared layout, binds the search box,
 * list, letter index, empty view and cancel button, and applies skin colours. onCreateContentView
 * binds the fields, calls the subclass's initView and then setViewListener. A touch on the hint
 * calls the onTouchSearchView hook, and a touch on the box enters search mode and shows the
 * keyboard. Clearing the text restores the list. Back and the cancel button route through
 * onBackPress, which leaves search mode before it defers to the base class.
 */
package com.garlatro.chat.group.groupRelate;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.IMThemeUtil;
import com.garlatro.chat.customviews.InterceptTouchViewGroup;
import com.garlatro.chat.group.ChatChooseSendSearchAdapter;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.toon.view.alphabetical.LetterView;

import java.util.HashMap;
import java.util.Map;

/**
 * 带搜索功能的选择界面
 */
public abstract class ChooseWithSearchFragment extends BaseTitleFragment {

    protected InterceptTouchViewGroup mViewGroup;

    protected RelativeLayout mRlSearch;
    protected EditText mEtSearch;
    protected LinearLayout mLlSearchHint;
    protected LinearLayout mEmptyView;
    protected TextView mEmptyText;
    protected ImageView mEmptyImage;
    protected RecyclerView mRecyclerView;
    protected LetterView mLetterListView;

    protected TextView mCancel;

    private ImageView mIvDelete;

    protected ChatChooseSendSearchAdapter mSearchAdapter;

    private InputMethodManager mInputManager;
    /**
     * Set only by showKeyBoard and dismissKeyBoard, so it tracks their calls rather than the real
     * keyboard.
     */
    private boolean mIsShowKeyBoard = false;

    @Override
    public View onCreateContentView() {
        initSoftInputMethod();
        View contentView = View.inflate(getActivity(), R.layout.chat_choose_send_message_view, null);
        mViewGroup = contentView.findViewById(R.id.view_group_choose);
        mRlSearch = contentView.findViewById(R.id.rl_chat_choose_search);
        mEmptyView = contentView.findViewById(R.id.choose_empty_view);
        mEmptyText = contentView.findViewById(R.id.tv_chat_search_empty);
        mEmptyImage = contentView.findViewById(R.id.iv_chat_search_empty);
        mEtSearch = contentView.findViewById(R.id.search_input_et);
        // Applies the skin's cursor style to the search box.
        IMSkinUtils.setEditTextCursor(mEtSearch);
        mLlSearchHint = contentView.findViewById(R.id.search_hint_view);
        mIvDelete = contentView.findViewById(R.id.et_delete);
        mRecyclerView = contentView.findViewById(R.id.recy_chat_choose);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLetterListView = contentView.findViewById(R.id.lv_letter_choose);
        mCancel = contentView.findViewById(R.id.cancel);

        mSearchAdapter = new ChatChooseSendSearchAdapter(getActivity());

        initView(contentView);
        // Runs after initView, so the listeners attach to views that are already bound, and a
        // subclass override of setViewListener is the one that takes effect.
        setViewListener();

        // Background colours come from the skin by key, so a theme change affects these views only
        // when the view is created.
        IMSkinUtils.setViewBgColor(mViewGroup, "backgroundColor");
        IMSkinUtils.setViewBgColor(mRecyclerView, "backgroundColor");
        IMSkinUtils.setViewBgColor(contentView.findViewById(R.id.line1), "separator_color");

        return contentView;
    }

    private void initSoftInputMethod() {
        // Without an activity, the method returns early and mInputManager stays unset.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void setViewListener() {
        mViewGroup.setInterceptTouchListener(new InterceptTouchViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return onInterceptTouch();
                }
                return false;
            }
        });

        // The hint sits over the search box. Touching it calls the onTouchSearchView hook, which
        // does nothing by default.
        mLlSearchHint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTouchSearchView();
                }
                // Returning true consumes every touch on the hint, so no touch reaches the views
                // beneath it.
                return true;
            }
        });

        mEtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestEditTextFocus();
                }
                // Returning false lets the EditText handle the touch normally after entering
                // search mode.
                return false;
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissKeyBoard();
                }
                return false;
            }
        });

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this icon and calls
                // resetAdapter.
                mEtSearch.setText("");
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
                boolean isEmpty = TextUtils.isEmpty(s.toString());
                mIvDelete.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

                if (isEmpty) {
                    // Non-empty text triggers nothing in this class beyond showing the delete
                    // icon.
                    resetAdapter();
                }
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Cancel runs the activity's own back handling.
                    getActivity().onBackPressed();
                }
            }
        });

        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view hides the keyboard if showKeyBoard was the last call.
                if (mIsShowKeyBoard) {
                    dismissKeyBoard();
                }
            }
        });

    }

    protected boolean onInterceptTouch() {
        if (mIsShowKeyBoard) {
            dismissKeyBoard();
        }
        return false;
    }

    abstract void initView(View contentView);

    protected void onTouchSearchView(){}

    protected void showSearchLoadingDialog(String hint) {
        Map<String, String> flags = new HashMap<>();
        String key = "FLAG_ALT_FOCUSABLE_IM";
        flags.put(key, key);
        // Shows the loading dialog from the base class with the given hint.
        showLoadingDialog(true, hint);
    }

    protected void resetAdapter() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLetterListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The list, letter index, adapter and input manager are released together with the view.
        // Methods that use them must not run after this.
        mRecyclerView = null;
        mLetterListView = null;
        mSearchAdapter = null;
        mInputManager = null;
        super.onDestroyView();
    }

    protected void requestEditTextFocus() {
        mLlSearchHint.setVisibility(View.GONE);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);

        if (!mEtSearch.hasFocus()) {
            mEtSearch.requestFocus();
        }
        showKeyBoard();
    }

    protected void clearOnFocus() {
        mLlSearchHint.setVisibility(View.VISIBLE);
        mEtSearch.setText("");
        mEtSearch.setFocusableInTouchMode(false);
        mEtSearch.setFocusable(false);
        mEtSearch.clearFocus();

        dismissKeyBoard();
    }

    private void showKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        // Applies ADJUST_PAN with STATE_HIDDEN to the window again before asking for the keyboard
        // with SHOW_IMPLICIT.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);
        mInputManager.showSoftInput(mEtSearch, InputMethodManager.SHOW_IMPLICIT);
        mIsShowKeyBoard = true;
    }

    private void dismissKeyBoard() {
        mInputManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        mIsShowKeyBoard = false;
    }

    protected void setSection(int section) {
        mLetterListView.invalidate();
        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(section,0);
    }

    @Override
    public boolean onBackPress() {
        // Returns true when back was used to leave search mode. Otherwise the base class decides
        // the result.
        if(mEtSearch != null && mEtSearch.hasFocus()) {
            clearOnFocus();
        } else {
            return super.onBackPress();
        }
        return true;
    }

    /**
     * defResId picks the icon for the non-search case, and 0 means the default. For example,
     * showEmptyView(false, text, 0) shows icon_empty_tmail_contact, while isSearch true ignores
     * both resId and defResId.
     */
    protected void showEmptyView(boolean isSearch, int resId, @DrawableRes int defResId) {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mLetterListView.setVisibility(View.GONE);

        int imageResId;
        if (isSearch) {
            resId = R.string.message_search_empty;
            imageResId = R.drawable.icon_empty_search;
        } else {
            imageResId = defResId == 0 ? R.drawable.icon_empty_tmail_contact : defResId;
        }

        mEmptyText.setText(resId);
        // The chosen drawable is tinted with the theme colour before it is shown.
        mEmptyImage.setImageDrawable(IMThemeUtil.getDrawableWithThemeColor(getResources().getDrawable(imageResId)));
    }

}
