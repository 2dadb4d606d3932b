/*
 * Collects a six-character code in six single-character EditText boxes. A TextWatcher on each box
 * moves focus to the next box once it holds a character. The sixth box instead makes every box
 * unfocusable and, one second later, hands the joined text to the InputCompleteListener, or clears
 * the boxes if none is set. The delete key is caught at the view level to clear the last filled
 * box. The order of editTexts sets box order for focus moves, deletion and the joined result.
 */
package com.garlatro.user.activationidentify;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;

import java.util.ArrayList;
import java.util.List;

public class IdentifyCodeView extends FrameLayout {

    private View contentView;
    /**
     * Holds the six boxes in on-screen order: index 0 is the first box and index 5 the last.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Receives the joined code after the last box is filled; while it is null, a completed entry
     * is cleared instead.
     */
    private InputCompleteListener listener = null;
    private Context context;

    public IdentifyCodeView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, final int defStyle) {
        contentView = LayoutInflater.from(context).inflate(R.layout.sample_identify_code_view, null, false);
        addView(contentView);
        LinearLayout ll_container = contentView.findViewById(R.id.ll_container);
        final EditText et_identify_code1 = contentView.findViewById(R.id.et_identify_code1);
        final EditText et_identify_code2 = contentView.findViewById(R.id.et_identify_code2);
        final EditText et_identify_code3 = contentView.findViewById(R.id.et_identify_code3);
        final EditText et_identify_code4 = contentView.findViewById(R.id.et_identify_code4);
        final EditText et_identify_code5 = contentView.findViewById(R.id.et_identify_code5);
        final EditText et_identify_code6 = contentView.findViewById(R.id.et_identify_code6);
        // Each watcher holds its own box and the box after it; the last box gets null, which marks
        // it as the box that completes the entry.
        et_identify_code1.addTextChangedListener(new IdentifyTextWatcher(et_identify_code1, et_identify_code2));
        et_identify_code2.addTextChangedListener(new IdentifyTextWatcher(et_identify_code2, et_identify_code3));
        et_identify_code3.addTextChangedListener(new IdentifyTextWatcher(et_identify_code3, et_identify_code4));
        et_identify_code4.addTextChangedListener(new IdentifyTextWatcher(et_identify_code4, et_identify_code5));
        et_identify_code5.addTextChangedListener(new IdentifyTextWatcher(et_identify_code5, et_identify_code6));
        et_identify_code6.addTextChangedListener(new IdentifyTextWatcher(et_identify_code6, null));

        editTexts.add(et_identify_code1);
        editTexts.add(et_identify_code2);
        editTexts.add(et_identify_code3);
        editTexts.add(et_identify_code4);
        editTexts.add(et_identify_code5);
        editTexts.add(et_identify_code6);

        for (EditText editText : editTexts) {
            IMSkinUtils.setEditTextCursor(editText);
            IMSkinUtils.setEditTextColor(editText, "text_main_color", "text_placeholder_color");
        }

        // Posted so it runs after layout, when getWidth returns the measured width. Setting each
        // height to its width makes the boxes square, so a 120 px wide box becomes 120 px tall.
        ll_container.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < editTexts.size(); i++) {
                    EditText editText = editTexts.get(i);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
                    linearParams.height = editText.getWidth(); //控件的高度
                    editText.setLayoutParams(linearParams);
                }
            }
        });
    }

    private class IdentifyTextWatcher implements TextWatcher {

        private EditText next;
        private EditText self;

        public IdentifyTextWatcher(EditText self, EditText next) {
            this.next = next;
            this.self = self;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text, as set by setText("") in reset, clear and delete, does nothing here, so
            // clearing boxes never moves focus.
            if (s.toString().length() >= 1) {
                if (next != null) {
                    next.requestFocus();
                    self.clearFocus();
                } else {
                    self.clearFocus();
                    // Every box is made unfocusable so no more typing can change the code while
                    // the listener call is pending.
                    lostAllFocus();
                    // The one-second delay counts from the moment the sixth character arrives, and
                    // the content is read when the delay ends.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                String content = getContentText();
                                listener.inputComplete(content);
                            } else {
                                resetAllFocus();
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of DEL is consumed, so the boxes' own backspace handling does not run
        // for it and deletion follows onKeyDelete. The key-up and all other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDelete();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Turns focus back on for every box, since lostAllFocus turned it off, then empties them and
     * puts focus on the first box.
     */
    public void resetAllFocus() {
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setFocusable(true);
            editTexts.get(i).setFocusableInTouchMode(true);
            editTexts.get(i).setText("");
        }
        editTexts.get(0).requestFocus();
    }

    private void lostAllFocus() {
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setFocusable(false);
            editTexts.get(i).setFocusableInTouchMode(false);
            editTexts.get(i).clearFocus();
        }
    }

    private void onKeyDelete() {
        // Searches from the last box backwards for the first non-empty one. If every box is empty,
        // position stays 0 and the first box is focused. With boxes 1 to 4 filled, position
        // becomes 3 and the fourth box is cleared.
        int position = 0;
        for (int i = editTexts.size() - 1; i >= 0; i--) {
            if (editTexts.get(i).getText().toString().trim().length() != 0) {
                position = i;
                break;
            }
        }
        // Focusability is restored before requestFocus because the boxes may have been made
        // unfocusable after a full entry.
        editTexts.get(position).setFocusableInTouchMode(true);
        editTexts.get(position).setFocusable(true);
        editTexts.get(position).requestFocus();
        editTexts.get(position).setText("");
    }


    /**
     * Joins each box's trimmed text in list order, so "1" through "6" yields "123456"; empty boxes
     * add nothing and make the result shorter.
     */
    public String getContentText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < editTexts.size(); i++) {
            builder.append(editTexts.get(i).getText().toString().trim());
        }
        return builder.toString();
    }

    /**
     * Unlike resetAllFocus, this restores focusability only on the first box; the other boxes keep
     * whatever state they had.
     */
    public void clearAllText() {
        for (int i = 0; i < editTexts.size(); i++) {
            if (i == 0) {
                editTexts.get(i).setFocusableInTouchMode(true);
                editTexts.get(i).setFocusable(true);
                editTexts.get(i).requestFocus();
            }
            editTexts.get(i).setText("");
        }
    }

    private class IdentifyOnFocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setText("");
            }
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public interface InputCompleteListener {
        void inputComplete(String content);
    }
}
