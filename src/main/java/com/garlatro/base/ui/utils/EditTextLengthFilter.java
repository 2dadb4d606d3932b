package com.garlatro.base.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.tlog.TLog;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.lang.reflect.Field;

/**
 * Description :
 * 长度过滤器，一个中文默认为两个字符
 */

public class EditTextLengthFilter implements InputFilter {
    private String mToast;
    private int maxLength;
    /**
     * Rounding offset added before halving in the even-max mode; with 1 a weight of 3 counts as 2,
     * with 0 it counts as 1.
     */
    private int mSingleCount = 1;
    private TextView tvShowNum;
    private boolean isMupli = false;//是否  默认单数  true： 一个汉字算一个字符
    /**
     * This field is typed to the listener nested in com.syvero.tutils.ui.EditTextLengthFilter,
     * not to the interface declared at the bottom of this class.
     */
    private com.syvero.tutils.ui.EditTextLengthFilter.EditTextLengthChangeListener mEditTextLengthChangeListener;

    public EditTextLengthFilter(Context context, int max) {
        init(context, max, null, null, null);
    }

    public EditTextLengthFilter(Context context, int max, TextView tvShowNum) {
        init(context, max, null, tvShowNum, null);
    }

    public EditTextLengthFilter(Context context, int max, TextView tvShowNum, String toast) {
        init(context, max, toast, tvShowNum, null);
    }

    public EditTextLengthFilter(Context context, int max, com.syvero.tutils.ui.EditTextLengthFilter.EditTextLengthChangeListener editTextLengthChangeListener) {
        init(context, max, null, null, editTextLengthChangeListener);
    }

    public EditTextLengthFilter(Context context, int max, String toast) {
        init(context, max, toast, null, null);
    }

    public EditTextLengthFilter(Context context, int max, String toast, TextView tvShowNum, com.syvero.tutils.ui.EditTextLengthFilter.EditTextLengthChangeListener editTextLengthChangeListener) {
        init(context, max, toast, tvShowNum, editTextLengthChangeListener);
    }

    public EditTextLengthFilter(Context context, int max, String toast, com.syvero.tutils.ui.EditTextLengthFilter.EditTextLengthChangeListener editTextLengthChangeListener) {
        init(context, max, toast, null, editTextLengthChangeListener);
    }

    /**
     * 设置EditText的光标颜色
     */

    public static void setCursorDrawableColor(EditText editText) {
        // Reads TextView's private mEditor and builds a 2dp-wide rectangle in the theme's
        // com_cursorColor at alpha 127. It then stores that drawable twice in the editor's
        // mCursorDrawable array. Any reflection failure, including a null field from
        // findEditorCursorDrawable, ends in the catch and is only logged, so the cursor keeps its
        // default look.
        try {
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            //设置自定义光标背景
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(ThemeConfigUtil.getColor("com_cursorColor"));
            gd.setAlpha(127);
            gd.setSize(ScreenUtil.dp2px(2.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            Drawable[] drawables = {gd, gd};
            Field fCursorDrawable = findEditorCursorDrawable(editor.getClass());
            fCursorDrawable.setAccessible(true);
            fCursorDrawable.set(editor, drawables);
        } catch (Exception e) {
            TLog.logD("CursorColor", "reset CursorColor error!");
        }
    }


    /*
     * findEditorCursorDrawable is called by setCursorDrawableColor().
     * 沿父类查找 android.widget.Editor 的 mCursorDrawable 字段
     */

    private static Field findEditorCursorDrawable(Class<?> c) throws Exception {
        // Walks up the superclass chain until the android.widget.Editor class is reached; passing
        // Object's null superclass returns null.
        if (c == null)
            return null;
        if (TextUtils.equals("android.widget.Editor", c.getCanonicalName())) {
            return c.getDeclaredField("mCursorDrawable");
        } else {
            return findEditorCursorDrawable(c.getSuperclass());
        }
    }

    private void init(Context context, int max, String toast, TextView tvShowNum, com.syvero.tutils.ui.EditTextLengthFilter.EditTextLengthChangeListener editTextLengthChangeListener) {
        // An even max switches to half-counting, where weights are summed then halved and the
        // limit becomes max / 2. Example: max 20 gives maxLength 10, so ten ideographs or twenty
        // other chars fit. An odd max such as 15 keeps raw weights with a limit of 15.
        isMupli = (max % 2 == 0);
        maxLength = isMupli ? max / 2 : max;
        this.mToast = toast;
        this.tvShowNum = tvShowNum;
        this.mEditTextLengthChangeListener = editTextLengthChangeListener;
    }

    public void setSingleCount(int singleCount) {
        mSingleCount = singleCount;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The count after the edit is the current weight plus the inserted weight minus the
        // replaced range's weight. The replaced weight is subtracted only when both a replaced
        // range and inserted text exist.
        int destLength = getLength(dest.toString());//原字符串长度
        int dindex = 0;
        if (dend - dstart != 0 && end - start != 0) {
            dindex = getLength(dest.subSequence(dstart, dend).toString());//原字段区间的长度
        }
        int sourceNum = getLength(source.toString());//输入字符串长度

        int finalNum = destLength + sourceNum - dindex;
        if (isMupli) {
            finalNum = (finalNum + mSingleCount) / 2;
        }
        if (finalNum > maxLength) {
            // Weight budget left for the inserted text. Example: with max 20 in half mode, a dest
            // weighing 18 and a source "中中" weighing 4 give finalNum (22+1)/2 = 11 > 10. Then num
            // = 20 - 18 = 2, and only the first 中 is kept.
            int num = (isMupli ? maxLength * 2 : maxLength) - (destLength - dindex);
            CharSequence subSource = "";
            if (sourceNum != 0) {
                String str = source.toString();
                // From here num becomes a code-point count, not a weight. Code points are taken
                // while their summed weights stay within num. Example: budget 4 and "ab中"
                // keeps 3, because 中 weighs 2.
                num = getLength(str, num);
                if (num > 0) {
                    subSource = source.subSequence(0, str.offsetByCodePoints(0, num)).toString();
                }
            }
            if (!TextUtils.isEmpty(mToast)) {
                ToastUtil.showTextViewPrompt(mToast);
            }
            // While trimming, the counter and listener receive maxLength rather than the trimmed
            // text's own count.
            operator(maxLength);
            return subSource;
        } else if (dend - dstart > 0 && finalNum > 0 && start == 0 && end == 0) {     //直接设置字符串
            if (dend - dstart != destLength && dend - dstart != dest.length()) {
                if (sourceNum == 0) {
                    int index = getLength(dest.subSequence(dstart, dend).toString());
                    if (!isMupli) {
                        finalNum -= index;
                    } else if (index > 1) {
                        finalNum -= (index + 1) / 2;
                    } else {
                        // In half mode, removing a single weight-1 char lowers the rounded count
                        // only when destLength + mSingleCount - 1 is odd. With mSingleCount 1, a
                        // weight of 3 drops from 2 to 1, while 4 stays at 2.
                        if (index == 1 && (destLength + mSingleCount - 1) % 2 != 0) {
                            finalNum -= 1;
                        }
                    }
                }
            } else {
                finalNum = 0;
            }
        }
        operator(finalNum);
        return source;
    }

    /**
     * Shows the count as "finalNum/maxLength", e.g. "7/10", and passes the same number to the
     * listener.
     */
    private void operator(int finalNum) {
        if (tvShowNum != null) {
            String showText = finalNum + "/" + maxLength;
            tvShowNum.setText(showText);
        }
        if (mEditTextLengthChangeListener != null) {
            mEditTextLengthChangeListener.currentLength(finalNum);
        }
    }

    /**
     * Sums weights per UTF-16 char, so "ab中" weighs 4.
     */
    private int getLength(String str) {
        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            String character = str.substring(i, i + 1);

            if (character.matches("[\u4E00-\u9FA5]")) {
                result += 2;
            } else {
                result++;
            }
        }
        return result;
    }

    /**
     * Walks code points, adding each one's weight, and returns how many were taken before the
     * running total first passes num; a num of 0 or less returns 0.
     */
    private int getLength(String str, int num) {
        int result = 0;
        String character;
        if (num > 0) {
            int byteCount = 0;
            for (int i = 0; i < str.length(); i++) {
                character = i + 1 < str.length() ? str.substring(str.offsetByCodePoints(0, i), str.offsetByCodePoints(0, i + 1)) : str.substring(str.offsetByCodePoints(0, i));
                //累计权重长度，超过num时返回已容纳的字符个数
                byteCount += getLength(character);
                if (byteCount > num) {
                    return result;
                }
                result++;
            }
        }
        return result;
    }

    //判断是否为Emoji表情文字
    private boolean isEmoji(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

    public interface EditTextLengthChangeListener {
        void currentLength(int currentLength);
    }
}
