/*
 * Builds a chat input bar as a vertical layout: an inflated control row (edit field with a
 * placeholder text view, send button, emoji toggle, helper icon, icon row and voice area) sits
 * above a PanelContainer. Construction inflates and themes the row and wires its listeners, but
 * the icon row is only built once setOnInputPanelListener or setControlBarConfig runs
 * initControlView from menu data. Text lives in the ChatEditText while it has focus and is moved
 * into the placeholder when focus is lost, and back on regain. mKeyBoardShown records what the bar
 * last requested and drives the keyboard/emoji-panel toggle, while user actions are forwarded to
 * the OnInputPanelListener.
 */
package com.garlatro.inputtablet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.chatapp.bean.HelperConfig;
import com.garlatro.chatapp.bean.InputConfig;
import com.garlatro.inputtablet.bean.EmojiItem;
import com.garlatro.inputtablet.bean.TNPNoticeMenu;
import com.garlatro.inputtablet.interfaces.OnPanelItemClickListener;
import com.garlatro.inputtablet.utils.MessageInputExtensibleUtils;
import com.garlatro.inputtablet.widgets.AutoComputerInputMethodHeightView;
import com.garlatro.inputtablet.widgets.ChatEditText;
import com.garlatro.inputtablet.widgets.ControlAppView;
import com.garlatro.inputtablet.widgets.VoiceRecordTouchView;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.tutils.ChangeCursorUtils;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Input message bar display view
 */

public class MessageControlBar extends AutoComputerInputMethodHeightView implements View.OnClickListener, OnPanelItemClickListener {

    /**
     * Holds the message text only while focused; the focus listener moves its content to
     * mEditPlaceHolder when focus is lost.
     */
    private ChatEditText mEditText;
    private ImageView mEditIcon;
    private TextView mSendBtn;

    private ImageView mIvHelper;
    private FrameLayout mSendControlContainer;
    /**
     * Shown while the field is blank and hidden once it holds non-blank text; emptied and refilled
     * by initControlView.
     */
    private LinearLayout mLlControlIcon; // helper otherIcons
    /**
     * What this view last asked for, not a measured keyboard state; written by selectEdit,
     * selectPanel, hidePanel and hideKeyBoard, and read by selectPanel to choose between keyboard
     * and emoji panel.
     */
    private boolean mKeyBoardShown;
    private PanelContainer mPanelContainer;
    /**
     * Created eagerly while the layout is inflated; the helper icon and the app icon of
     * mControlAppView show it over mBlurredView.
     */
    private InputHelperView mHelperView;
    private View mControlView;
    /**
     * Passed to mHelperView.show; stays null until setBlurredView is called.
     */
    private View mBlurredView;
    /**
     * On the first emoji-icon tap, onClick opens the keyboard before selectPanel, so selectPanel
     * sees mKeyBoardShown true and switches straight to the panel; selectEdit(false) sets it back
     * to true.
     */
    private boolean mIsFirstSelectEmoji = true;
    private OnInputPanelListener mOnInputPanelListener;
    private InputMethodManager inputManager;
    /**
     * True only when the current menu list holds the text or textEmoji key; hideVoiceView uses it
     * to decide whether the edit container comes back.
     */
    private boolean mHasEdit;


    /**
     * Callbacks to the host for send, media, voice, helper and text events; the sendType flag is
     * true from icon-row taps and false from the send button.
     */
    public interface OnInputPanelListener {

        void onPhotoRequest(boolean sendType);

        void onVideoRequest(boolean sendType);

        /**
         * The returned boolean is ignored by this class; the field is cleared whatever the result.
         */
        boolean onSendTextRequest(String text, Map<String, Object> extras, boolean sendType);

        boolean onSendInputRequest(Map<String, Object> extras, boolean sendType);

        void onVoiceRequest(int type, long millisecond, boolean sendType);

        void onFunctionRequest(TNPNoticeMenu noticeMenu);

        void onTextRequest(String chooseSelfCardFlag);

        void onHelperAction(int helperAction);

        void onMessageInput();

        void onTagChanged(int currentTag);

        void onChatEditCopy(String copyText, String helperMark);

        void onAfterTextChanged(Editable s);

        void onChatAtMember();

        boolean hasPanelPermission(String... permission);

        void onShowVoice(boolean sendType);

        /**
         * Tag values for onTagChanged; this class itself only ever passes TAG_EMPTY.
         */
        int TAG_SEARCH = 4;

        int TAG_VOICE = 3;

        int TAG_VIDEO = 0;

        int TAG_EMPTY = -1;

        int TAG_CLOSE = 5;

        int TAG_SETTING = 6;
    }

    public MessageControlBar(Context context) {
        this(context, null);
    }

    public MessageControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors end here, so init runs exactly once for each instance.
     */
    public MessageControlBar(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        init();
    }

    private void init() {
        // Vertical orientation together with the add order in initView puts the control row above
        // the panel container.
        setOrientation(VERTICAL);
        initView();
        setListener();
    }

    private void initView() {
        addView(getControlView());
        mPanelContainer = new PanelContainer(getContext());
        int backgroundColor = ThemeConfigUtil.getColor("backgroundColor");
        mPanelContainer.setBackgroundColor(backgroundColor);
        addView(mPanelContainer);
    }

    private View getControlView() {
        mControlView = inflate(getContext(), R.layout.view_message_control_bar, null);
        findViewFromNavigationView(mControlView);
        return mControlView;
    }

    /**
     * Assigns the views declared further down (voice, edit container, placeholder) and applies
     * theme colors from ThemeConfigUtil keys.
     */
    private void findViewFromNavigationView(View controlView) {
        int backgroundColor = ThemeConfigUtil.getColor("input_outbackgroundColor");
        controlView.findViewById(R.id.send_container).setBackgroundColor(backgroundColor);

        mIvHelper = controlView.findViewById(R.id.iv_helper_icon);
        mSendControlContainer = controlView.findViewById(R.id.fl_func_control);
        mLlControlIcon = controlView.findViewById(R.id.ll_control_icon);
        mEditText = controlView.findViewById(R.id.et_content);
        int textColor = ThemeConfigUtil.getColor("input_placeholderColor");
        mEditText.setHintTextColor(textColor);
        mEditPlaceHolder = controlView.findViewById(R.id.edit_place_holder);
        mEditContainer = controlView.findViewById(R.id.fl_edit_container);
        int inputBackgroundColor = ThemeConfigUtil.getColor("input_backgroundColor");
        // Recolors only when the background is a GradientDrawable; any other drawable keeps its
        // own color.
        if (mEditContainer.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mEditContainer.getBackground()).setColor(inputBackgroundColor);
        }
        mControlVoiceView = controlView.findViewById(R.id.fl_voice_container);
        mVoiceView = controlView.findViewById(R.id.tv_voice_control);
        mControlVoiceIcon = controlView.findViewById(R.id.iv_voice_close_icon);
        if (mControlVoiceView.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mControlVoiceView.getBackground()).setColor(inputBackgroundColor);
        }
        inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditIcon = controlView.findViewById(R.id.iv_edit_icon);

        mSendBtn = controlView.findViewById(R.id.tv_send);
        // Hidden and disabled until the text watcher sees non-blank text.
        mSendBtn.setVisibility(GONE);
        mSendBtn.setEnabled(false);
        setCursorColor();

        initSkin();
        mHelperView = new InputHelperView(getContext());
    }


    private void initSkin() {
        // ColorStateList takes the first matching spec, so enabled uses the first color and the
        // empty state set catches every other state, including disabled; swapping the order would
        // make the empty set match everything.
        int[] colors = new int[]{Color.parseColor("#F8F9FB"), Color.parseColor("#4DFFFFFF")};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        ColorStateList tvColorStateList = new ColorStateList(states, colors);//generate ColorStateList
        mSendBtn.setTextColor(tvColorStateList);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
    }

    private VoiceRecordTouchView mVoiceView;
    private ImageView mControlVoiceIcon;
    private RelativeLayout mControlVoiceView;
    private RelativeLayout mEditContainer;
    private TextView mEditPlaceHolder;

    private void setListener() {
        mIvHelper.setOnClickListener(this);
        mEditIcon.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mControlVoiceIcon.setOnClickListener(this);

        // open keyBoard
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event reopens the keyboard, but the tag reset is sent on ACTION_DOWN
                // only; returning false lets the EditText still handle the touch itself.
                selectEdit(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN && mOnInputPanelListener != null) {
                    mOnInputPanelListener.onTagChanged(OnInputPanelListener.TAG_EMPTY);
                }
                return false;
            }
        });

        // Touching the placeholder gives the edit field focus through selectEdit, which triggers
        // the focus listener to move the placeholder text into the field.
        mEditPlaceHolder.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectEdit(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN && mOnInputPanelListener != null) {
                    mOnInputPanelListener.onTagChanged(OnInputPanelListener.TAG_EMPTY);
                }
                return false;
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the text is copied into the placeholder before the field is
                // cleared; clearing fires the text watcher, which shows the icon row again and,
                // because the placeholder now holds text, blanks the hint.
                if (!hasFocus) {
                    hidePanel();
                    mEditPlaceHolder.setVisibility(VISIBLE);
                    mEditPlaceHolder.setText(mEditText.getText().toString());
                    mEditText.setText("");
                } else {
                    mEditPlaceHolder.setVisibility(GONE);
                    // The field is focused at this point, so setText routes through setContent;
                    // for example placeholder "hi" becomes field "hi" and the placeholder becomes
                    // "".
                    setText(mEditPlaceHolder.getText().toString());
                    mEditPlaceHolder.setText("");
                }
            }
        });

        // edit listener
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // send control
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mSendBtn.setEnabled(true);
                    if (mLlControlIcon.isShown()) {
                        mLlControlIcon.setVisibility(GONE);
                    }
                    if (!mSendBtn.isShown()) {
                        mSendBtn.setVisibility(VISIBLE);
                    }
                } else {
                    mSendBtn.setEnabled(false);
                    if (!mLlControlIcon.isShown()) {
                        mLlControlIcon.setVisibility(VISIBLE);
                    }
                    if (mSendBtn.isShown()) {
                        mSendBtn.setVisibility(GONE);
                    }
                }
                mSendBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is suppressed while the placeholder holds text, and restored from
                // resources once the placeholder is empty.
                if (!TextUtils.isEmpty(mEditPlaceHolder.getText())) {
                    mEditText.setHint("");
                } else {
                    mEditText.setHint(getResources().getString(R.string.please_input_message_text_quick_hint));
                }
                if (mOnInputPanelListener != null) {
                    mOnInputPanelListener.onAfterTextChanged(s);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // prevent fast double clicks
        if (NoticeFastClickUtils.isFastDoubleClick(v.getId())) {
            NoticeFastClickUtils.clearLastClickTime();
            return;
        }

        if (v.getId() == R.id.iv_helper_icon) { // functional services
            // if input panel is open, close it
            hidePanel();
            showHelperView();
        } else if (v.getId() == R.id.iv_edit_icon) { // emoji panel switching
            // On the first tap only, the keyboard is opened first so that selectPanel, finding
            // mKeyBoardShown true, swaps it for the emoji panel.
            if (mIsFirstSelectEmoji) {
                mIsFirstSelectEmoji = false;
                selectEdit(true);
            }
            selectPanel();
        } else if (v.getId() == R.id.tv_send) {
            // Sends the trimmed text with null extras and sendType false; the field is cleared
            // afterwards even when no listener is set or the text was blank.
            String text = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                if (mOnInputPanelListener != null) {
                    mOnInputPanelListener.onSendTextRequest(text, null, false);
                }

            } else {
                ToastUtil.showTextViewPrompt(R.string.send_content_not_empty);
            }
            clearString();
        } else if (v.getId() == R.id.iv_voice_close_icon) {
            hideVoiceView();
        }
    }

    /**
     * Focus is cleared and focusability removed so touches cannot regrab focus until
     * requestEditTextFocus restores it; mKeyBoardShown is reset explicitly because selectEdit
     * returns early while the voice view is visible.
     */
    private void hidePanel() {
        mEditText.clearFocus();
        mEditText.setFocusableInTouchMode(false);
        mEditText.setFocusable(false);
        mPanelContainer.hidePanel();
        dismissKeyBoard();
        selectEdit(false);
        mKeyBoardShown = false;
    }

    public void hideAllControlView() {
        hidePanel();
        if (mHelperView != null) {
            mHelperView.dismiss();
        }
        if (mVoiceView != null) {
            mVoiceView.closeVoiceView();
        }
    }

    /**
     * View.isShown also requires every ancestor to be visible, so a hidden bar reports the panel
     * container as not shown.
     */
    public boolean isPanelShow() {
        boolean helperShow = mHelperView != null && mHelperView.isShowing();
        boolean voiceShow = mVoiceView != null && mVoiceView.isShowVoiceView();
        return helperShow || voiceShow || mPanelContainer.isShown();
    }

    /**
     * Focusability must be restored first, because hidePanel and hideKeyBoard turned it off and
     * requestFocus fails on a non-focusable view.
     */
    public void requestEditTextFocus() {
        mEditText.setFocusableInTouchMode(true);
        mEditText.setFocusable(true);
        if (!mEditText.hasFocus()) {
            mEditText.requestFocus();
        }
    }

    public ChatEditText getEditText() {
        return mEditText;
    }

    /**
     * Does nothing while the voice container is shown; otherwise it resets the emoji icon image
     * and either opens the keyboard or closes it and restores the icon row.
     */
    public void selectEdit(boolean isKeyBoard) {
        if (mControlVoiceView.isShown()) return;
        mKeyBoardShown = isKeyBoard;
        mEditIcon.setImageResource(R.drawable.icon_input_edit_gif);
        if (isKeyBoard) {
            requestEditTextFocus();
            showKeyBoard(mPanelContainer);
        } else {
            dismissKeyBoard();
            // The icon row and send button are reset here regardless of the field's text.
            mLlControlIcon.setVisibility(VISIBLE);
            mSendBtn.setVisibility(GONE);
            mIsFirstSelectEmoji = true;
        }
    }

    /**
     * Toggles: if the keyboard is flagged as shown it is dismissed and the panel container is
     * shown with this view as its item listener, so emoji and delete taps arrive in
     * onPanelItemClick; otherwise the soft input is requested.
     */
    private void selectPanel() {
        requestEditTextFocus();
        if (mOnInputPanelListener != null) {
            mOnInputPanelListener.onTagChanged(OnInputPanelListener.TAG_EMPTY);
        }
        if (mKeyBoardShown) {
            mEditIcon.setImageResource(R.drawable.icon_input_edit_keyboard);
            dismissKeyBoard();
            mKeyBoardShown = false;
            mPanelContainer.showPanel(13, this);
        } else {
            mEditIcon.setImageResource(R.drawable.icon_input_edit_gif);

            // The soft input is requested twice: once now, and once 200 ms later on the main
            // thread.
            if (inputManager != null) {
                inputManager.showSoftInput(mEditText, 0);
                mEditText.postDelayed(() -> inputManager.showSoftInput(mEditText, 0), 200);
            }
            mKeyBoardShown = true;
        }
    }

    public boolean isKeyBoardShow() {
        return mKeyBoardShown;
    }

    /**
     * Acts only when the flag is set and, unlike hidePanel, leaves the panel container, icon row
     * and emoji state alone.
     */
    public void hideKeyBoard() {
        if (mKeyBoardShown) {
            mEditText.clearFocus();
            mEditText.setFocusableInTouchMode(false);
            mEditText.setFocusable(false);
            dismissKeyBoard();
            mKeyBoardShown = false;
        }
    }

    public void addInputEdit(String text) {
    }

    private ControlAppView mControlAppView;

    /**
     * Returns false, keeping the normal row, when any entry has the text, textEmoji or voice key;
     * null entries count as an empty key. A null or empty list returns true. The app view is
     * created once, refreshed with the menus, and added to this layout only if it has no parent,
     * since addView throws for a child that already has one.
     */
    private boolean showControlApp(List<TNPNoticeMenu> inputMenuList) {
        if (inputMenuList != null && !inputMenuList.isEmpty()) {
            for (TNPNoticeMenu baseInputMenu : inputMenuList) {
                String key = "";
                if (baseInputMenu != null) {
                    key = baseInputMenu.getKey();
                }
                if (TextUtils.equals(key, getContext().getString(R.string.input_text))
                        || TextUtils.equals(key, getContext().getString(R.string.input_textEmoji))
                        || TextUtils.equals(key, getContext().getString(R.string.input_voice))) {
                    return false;
                }
            }
        }

        if (mControlAppView == null) {
            mControlAppView = new ControlAppView(getContext());
            mControlAppView.mAppIcon.setOnClickListener(v -> {
                hidePanel();
                showHelperView();
            });
        }
        mControlAppView.setAppControl(inputMenuList, mOnInputPanelListener);
        if (mControlAppView.getParent() == null) {
            addView(mControlAppView);
        }
        return true;
    }

    /**
     * The helper view is created and given the listener only if it is null; otherwise the listener
     * set in setOnInputPanelListener is already in place.
     */
    private void showHelperView() {
        if (mHelperView == null) {
            mHelperView = new InputHelperView(getContext());
            mHelperView.setInputListener(mInputType, mOnInputPanelListener);
        }
        mHelperView.show(mBlurredView);
    }

    /**
     * Swaps the send and edit areas for the voice container; while it is visible selectEdit does
     * nothing.
     */
    public void showVoiceView(boolean sendType) {
        mVoiceView.setRecordListener(this, mOnInputPanelListener);
        mVoiceView.setIsSend(sendType);
        mSendControlContainer.setVisibility(GONE);
        mEditContainer.setVisibility(GONE);
        mControlVoiceView.setVisibility(VISIBLE);
    }


    /**
     * The edit container returns only if the menu list had a text key, so input types without text
     * keep no field.
     */
    public void hideVoiceView() {
        mSendControlContainer.setVisibility(VISIBLE);
        mEditContainer.setVisibility(mHasEdit ? VISIBLE : GONE);
        mControlVoiceView.setVisibility(GONE);
    }

    /**
     * Without focus text is appended to the placeholder text; with focus text is
     * appended at the end of the editable.
     */
    public void appendString(String text) {
        // Unfocused, text accumulates in the placeholder until focus moves it into the field;
        // focused, it goes to the end of the editable rather than at the cursor.
        if (!mEditText.hasFocus()) {
            mEditPlaceHolder.setVisibility(VISIBLE);
            mEditPlaceHolder.append(text);
            mEditText.setText("");
        } else {
            if (mEditText != null && mEditText.getEditableText() != null) {
                mEditText.getEditableText().append(text);
            }
        }
    }

    /**
     * clear the editText content
     */
    public void clearString() {
        // The placeholder is cleared first so that the watcher fired by clearing the field sees it
        // empty and restores the hint.
        mEditPlaceHolder.setText("");
        mEditText.setText("");
    }

    public String getChatEditText() {
        // The placeholder wins when it holds text, which is the case while the field is unfocused,
        // since the focus listener keeps the text in only one of the two.
        if (mEditPlaceHolder != null && !TextUtils.isEmpty(mEditPlaceHolder.getText())) {
            return mEditPlaceHolder.getText().toString();
        } else if (mEditText != null && mEditText.getText() != null) {
            return mEditText.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public void onPanelItemClick(int type, int groupPosition, Object resource, long clickTime, String objectName) {
        // Type 9 with an EmojiItem inserts an emoji, type 14 sends like the send button, and type
        // 0 deletes before the cursor.
        if ((type == 9)
                && resource instanceof EmojiItem) {
            EmojiItem item = (EmojiItem) resource;
            // Only items with pack id "0" or "-2" are inserted; insertInEditText rewrites the id
            // to "-2", so the same item still qualifies when picked again from the common list.
            if ("0".equals(item.getTagPackId()) || "-2".equals(item.getTagPackId())) {
                insertInEditText(item);
            }
        } else if (type == 14) {
            String text = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                if (mOnInputPanelListener != null) {
                    mOnInputPanelListener.onSendTextRequest(text, null, false);
                }
            } else {
                ToastUtil.showTextViewPrompt(R.string.send_content_not_empty);
            }
            clearString();
        } else if (type == 0) {
            // Action 0 is ACTION_DOWN with KEYCODE_DEL and the soft-keyboard flag, so the field
            // handles it as a backspace on the character or span before the cursor.
            KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mEditText.dispatchKeyEvent(keyEvent);
        }
    }

    private void insertInEditText(EmojiItem item) {
        if (item == null) {
            return;
        }
        // Stamps the use time and marks the item "-2" before adding it to PanelModel's common
        // list.
        item.setLastUseTime(String.valueOf(System.currentTimeMillis()));
        item.setTagPackId("-2");

        PanelModel.getInstance().addCommonEmojiItem(item);

        Editable editable = mEditText.getText();
        int editStart = mEditText.getSelectionStart();
        int emojiResId = item.getEmojiResId();
        // A resource id of zero or below is resolved from the description through PanelModel.
        if (emojiResId <= 0) {
            emojiResId = PanelModel.getInstance().getEmojiRes(item.getEmojiDesc());
        }
        Drawable drawable = PanelModel.getInstance().smallTargetResource(emojiResId);
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannable = new SpannableString(item.getEmojiDesc());
        // The span covers the whole description, e.g. a 7-character description gets span 0..7, so
        // the text keeps the description while the image is drawn; EXCLUSIVE_EXCLUSIVE keeps typed
        // neighbours out of the span.
        spannable.setSpan(imageSpan, 0, item.getEmojiDesc().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(editStart, spannable);
    }

    /**
     * Stores the listener and input type, pushes both to the helper view, and rebuilds the bar
     * from the type's default menus; icons exist only after this or setControlBarConfig runs.
     */
    public void setOnInputPanelListener(OnInputPanelListener onInputPanelListener, int tag) {
        mOnInputPanelListener = onInputPanelListener;
        mInputType = tag;
        if (mHelperView != null) {
            mHelperView.setInputListener(mInputType, mOnInputPanelListener);
        }
        initControlView(null);
    }

    private int mInputType;

    private void initControlView(List<InputConfig> list) {
        List<TNPNoticeMenu> inputMenuList;
        if (null == list) {
            // A null config list falls back to the default menus for mInputType; otherwise menus
            // come from the given configs.
            inputMenuList = MessageInputExtensibleUtils.getInputFuncDataList(getContext(), mInputType);
        } else {
            inputMenuList = MessageInputExtensibleUtils.getInputByConfig(getContext(), list);
        }

        // Because of short-circuiting, showControlApp runs, and the app view can exist, only for
        // input type 7; when it returns true the whole control row is hidden.
        if (mInputType == 7 && showControlApp(inputMenuList)) { // not show function
            mControlView.setVisibility(GONE);
            mIvHelper.setVisibility(GONE);
            mLlControlIcon.removeAllViews();
            mLlControlIcon.setVisibility(View.GONE);
            mEditContainer.setVisibility(GONE);
            mControlVoiceView.setVisibility(GONE);
        } else {
            mControlView.setVisibility(VISIBLE);
            if (mControlAppView != null) {
                // The app view is detached so a type that no longer qualifies falls back to the
                // normal row.
                removeView(mControlAppView);
            }
            // only some input types show the helper service
            if (mInputType == 1
                    || mInputType == 2
                    || mInputType == 3
                    || mInputType == 7
                    || mInputType == 8) {
                mIvHelper.setVisibility(VISIBLE);
            } else {
                mIvHelper.setVisibility(GONE);
            }

            // Old icons are removed and mHasEdit reset before the list is scanned, so each rebuild
            // starts fresh; every icon is 32 dp square with a 16 dp left margin.
            mLlControlIcon.removeAllViews();
            mLlControlIcon.setVisibility(View.VISIBLE);
            mHasEdit = false;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(32), ScreenUtil.dp2px(32));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(ScreenUtil.dp2px(16), 0, 0, 0);

            if (inputMenuList != null && !inputMenuList.isEmpty()) {
                int size = inputMenuList.size();
                for (int i = 0; i < size; i++) {
                    TNPNoticeMenu menu = inputMenuList.get(i);
                    final String key = menu.getKey();
                    // The text key gives an edit field without the emoji toggle and textEmoji
                    // gives one with it; if neither appears, the hideVoiceView call below hides
                    // the container because mHasEdit stays false.
                    if (TextUtils.equals(key, getContext().getString(R.string.input_text))) {
                        mEditContainer.setVisibility(View.VISIBLE);
                        mEditIcon.setVisibility(GONE);
                        mHasEdit = true;
                    } else if (TextUtils.equals(key, getContext().getString(R.string.input_textEmoji))) {
                        mEditContainer.setVisibility(View.VISIBLE);
                        mEditIcon.setVisibility(VISIBLE);
                        mHasEdit = true;
                    } else {
                        ImageView otherIcons = new ImageView(getContext());
                        // A ready drawable is preferred; otherwise the icon URL is loaded with
                        // disk and memory caching.
                        if (menu.getSelectDrawable() != null) {
                            otherIcons.setImageDrawable(menu.getSelectDrawable());
                        } else {
                            ToonDisplayImageConfig config = new ToonDisplayImageConfig.Builder().cacheOnDisk(true)
                                    .cacheInMemory(true).considerExifParams(true).build();
                            ToonImageLoader.getInstance().displayImage(menu.getIcon(), otherIcons, config);
                        }
                        // The key is captured per icon: photo, camera and voice call their own
                        // callbacks with sendType true, and any other key goes to
                        // onFunctionRequest with its menu.
                        otherIcons.setOnClickListener(v -> {
                            if (NoticeFastClickUtils.isFastDoubleClick(v.getId())) {
                                NoticeFastClickUtils.clearLastClickTime();
                                return;
                            }
                            if (TextUtils.equals(key, getContext().getString(R.string.input_photo))) {
                                if (mOnInputPanelListener != null) {
                                    mOnInputPanelListener.onPhotoRequest(true);
                                }
                            } else if (TextUtils.equals(key, getContext().getString(R.string.input_camera))) {
                                if (mOnInputPanelListener != null) {
                                    mOnInputPanelListener.onVideoRequest(true);
                                }
                            } else if (TextUtils.equals(key, getContext().getString(R.string.input_voice))) {
                                if (mOnInputPanelListener != null) {
                                    mOnInputPanelListener.onShowVoice(true);
                                }
                            } else if (mOnInputPanelListener != null) {
                                mOnInputPanelListener.onFunctionRequest(menu);
                            }
                        });
                        mLlControlIcon.addView(otherIcons, layoutParams);
                    }
                }
            }
            // Also closes any voice container left open and applies the new mHasEdit.
            hideVoiceView();
        }
    }


    /**
     * Like appendString, unfocused text goes to the placeholder and focused text replaces the
     * field's content through setContent.
     */
    public void setText(String text) {
        if (!mEditText.hasFocus()) {
            mEditPlaceHolder.setText(text);
            mEditText.setText("");
        } else {
            mEditText.setContent(text);
        }
    }

    private String mMark;

    public void setHelperMark(String helperMark) {
        mMark = helperMark;
    }

    private void setCursorColor() {
        ChangeCursorUtils.setCursorDrawableColor(mEditText, ThemeConfigUtil.getColor("com_cursorColor"));
    }

    private PanelVoicePopWindow mVoicePopWindow;

    /**
     * Type 1 creates the popup when none exists; types 2, 3 and 4 dismiss it while showing; every
     * call is then forwarded to recordMedia, so nothing is recorded before the first type 1. An
     * IOException is printed and swallowed.
     */
    public void onVoiceRequest(int type, long millisecond, PanelVoicePopWindow.OnVoiceRecordListener listener) {
        if (type == 1 && mVoicePopWindow == null) {
            mVoicePopWindow = new PanelVoicePopWindow(getContext());
        }
        if ((type == 3
                || type == 2
                || type == 4)
                && mVoicePopWindow != null && mVoicePopWindow.isShowing()) {
            mVoicePopWindow.dismissPop();
        }
        try {
            if (mVoicePopWindow != null) {
                mVoicePopWindow.setOnVoiceRecordListener(listener);
                mVoicePopWindow.recordMedia(type, millisecond, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void insertInAtFeed(String corpusName) {

    }

    public void onActivityStop() {
    }

    public ViewGroup getActionContainer() {
        return this;
    }

    @Deprecated
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Deprecated
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    @Deprecated
    public void setSwitchAllow(boolean closeRecentChat) {

    }

    @Override
    public boolean hasPanelPermission(String... perms) {
        return false;
    }

    /**
     * The app icon is shown only for a non-empty helper config; a null inputConfig makes
     * initControlView fall back to the type's default menus.
     */
    public void setControlBarConfig(List<HelperConfig> helperConfig, List<InputConfig> inputConfig) {
        if (mHelperView != null) {
            mHelperView.setHelperConfig(helperConfig);
        }

        if (mControlAppView != null) {
            mControlAppView.showAppIcon(helperConfig != null && !helperConfig.isEmpty());
        }
        initControlView(inputConfig);
    }

    /**
     * Like the two-argument form, but the app icon also shows when only the helper menu list is
     * non-empty.
     */
    public void setControlBarConfig(List<HelperConfig> helperConfig, List<TNPNoticeMenu> helperMenu, List<InputConfig> inputConfig) {
        if (mHelperView != null) {
            mHelperView.setHelperConfig(helperConfig);
            mHelperView.setHelperConfigMenu(helperMenu);
        }

        if (mControlAppView != null) {
            mControlAppView.showAppIcon((helperConfig != null && !helperConfig.isEmpty()) || (helperMenu != null && !helperMenu.isEmpty()));
        }
        initControlView(inputConfig);
    }
}
