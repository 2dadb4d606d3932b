/*
 * Base activity for choose-and-search screens: it inflates a shared layout holding a search box, a
 * list, a letter index and an empty view. Subclasses bind their own content in initView and
 * produce results in obtainSearchResult. Typing drives the search: empty text restores the list
 * through resetAdapter, and any other text goes trimmed to obtainSearchResult. Keyboard state is
 * tracked in mIsShowKeyBoard, a touch-down anywhere in the root group hides the keyboard, and back
 * first leaves search mode before it finishes the activity.
 */
package com.garlatro.chat.group.groupRelate;

import android.content.Context;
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
import com.garlatro.base.ui.BaseTitleActivity;
import com.garlatro.chat.customviews.InterceptTouchViewGroup;
import com.garlatro.chat.group.ChatChooseSendSearchAdapter;
import com.syvero.toon.view.alphabetical.LetterView;

import java.util.HashMap;
import java.util.Map;

/**
 * 带搜索功能的选择界面
 */
public abstract class ChooseWithSearchActivity extends BaseTitleActivity {

    protected InterceptTouchViewGroup mViewGroup;

    protected RelativeLayout mRlSearch;
    protected EditText mEtSearch;
    private LinearLayout mLlSearchHint;
    protected LinearLayout mEmptyView;
    protected TextView mEmptyText;
    protected ImageView mEmptyImage;
    protected RecyclerView mRecyclerView;
    protected LetterView mLetterListView;

    private ImageView mIvDelete;

    protected ChatChooseSendSearchAdapter mSearchAdapter;

    private InputMethodManager mInputManager;
    /**
     * Reflects only whether showKeyBoard or dismissKeyBoard ran last, not what the system keyboard
     * is really doing.
     */
    private boolean mIsShowKeyBoard = false;

    @Override
    public View onCreateContentView() {
        // Runs first so that mInputManager exists before any listener shows or hides the keyboard.
        initSoftInputMethod();
        View contentView = View.inflate(this, R.layout.chat_choose_send_message_view, null);
        mViewGroup = contentView.findViewById(R.id.view_group_choose);
        mRlSearch = contentView.findViewById(R.id.rl_chat_choose_search);
        mEmptyView = contentView.findViewById(R.id.choose_empty_view);
        mEmptyText = contentView.findViewById(R.id.tv_chat_search_empty);
        mEmptyImage = contentView.findViewById(R.id.iv_chat_search_empty);
        mEtSearch = contentView.findViewById(R.id.search_input_et);
        mLlSearchHint = contentView.findViewById(R.id.search_hint_view);
        mIvDelete = contentView.findViewById(R.id.et_delete);
        mRecyclerView = contentView.findViewById(R.id.recy_chat_choose);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLetterListView = contentView.findViewById(R.id.lv_letter_choose);

        // The adapter is created here but not set on mRecyclerView in this class.
        mSearchAdapter = new ChatChooseSendSearchAdapter(this);

        // Called after every shared field is bound, so subclasses can use them in initView.
        initView(contentView);
        return contentView;
    }

    private void initSoftInputMethod() {
        // ADJUST_PAN pans the window instead of resizing it, and STATE_HIDDEN keeps the keyboard
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void setViewListener() {
        // Only ACTION_DOWN reaches onInterceptTouch. Its default result is false, so the touch
        // still goes on to the child views.
        mViewGroup.setInterceptTouchListener(new InterceptTouchViewGroup.InterceptTouchListener() {
            @Override
            public boolean setInterceptTouchListener(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return onInterceptTouch();
                }
                return false;
            }
        });

        mEtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestEditTextFocus();
                }
                // Returning false lets the EditText handle the touch itself, such as placing the
                // cursor.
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
                // Clearing the text fires afterTextChanged, which hides this icon and calls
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
                // Emptiness is checked before trimming, so text of two spaces counts as non-empty
                // and calls obtainSearchResult with "".
                boolean isEmpty = TextUtils.isEmpty(s.toString());
                mIvDelete.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

                if (isEmpty) {
                    resetAdapter();
                } else {
                    obtainSearchResult(s.toString().trim());
                }
            }
        });

    }

    /**
     * Subclasses can override this. Returning true would let the root group intercept the touch.
     */
    protected boolean onInterceptTouch() {
        if (mIsShowKeyBoard) {
            dismissKeyBoard();
        }
        return false;
    }

    abstract void initView(View contentView);

    protected abstract void obtainSearchResult(String content);

    protected void showSearchLoadingDialog(String hint) {
        Map<String, String> flags = new HashMap<>();
        String key = "FLAG_ALT_FOCUSABLE_IM";
        flags.put(key, key);
    }

    /**
     * Shows the list and the letter index again and hides the empty view, undoing showEmptyView.
     */
    protected void resetAdapter() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLetterListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // View references are dropped before super.onDestroy.
        mRecyclerView = null;
        mLetterListView = null;
        super.onDestroy();
    }

    /**
     * Enters search mode: hides the hint, makes the box focusable, focuses it and shows the
     * keyboard. clearOnFocus reverses each of these steps.
     */
    private void requestEditTextFocus() {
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
        // Emptying the text goes through the text watcher, so resetAdapter also runs.
        mEtSearch.setText("");
        mEtSearch.setFocusableInTouchMode(false);
        mEtSearch.setFocusable(false);
        mEtSearch.clearFocus();

        dismissKeyBoard();
    }

    private void showKeyBoard() {
        mInputManager.showSoftInput(mEtSearch, 0);
        mIsShowKeyBoard = true;
    }

    private void dismissKeyBoard() {
        mInputManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        mIsShowKeyBoard = false;
    }

    /**
     * Scrolls so that the item at position section sits at the top with no offset.
     */
    protected void setSection(int section) {
        mLetterListView.invalidate();
        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(section,0);
    }

    protected void backFragment() {
        // hasFocusable stays true after requestEditTextFocus even once focus moves away, so the
        // first back press leaves search mode and the next one finishes.
        if(mEtSearch != null && (mEtSearch.hasFocus() || mEtSearch.hasFocusable())) {
            clearOnFocus();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backFragment();
    }

    /**
     * With isSearch true, the caller's resId is replaced by the search-empty text and icon.
     * Otherwise the caller's text is shown with the contact-empty icon.
     */
    protected void showEmptyView(boolean isSearch, int resId) {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mLetterListView.setVisibility(View.GONE);

        int imageResId;
        if (isSearch) {
            resId = R.string.message_search_empty;
            imageResId = R.drawable.icon_empty_search;
        } else {
            imageResId = R.drawable.icon_empty_tmail_contact;
        }

        mEmptyText.setText(resId);
        mEmptyImage.setImageResource(imageResId);
    }

}
