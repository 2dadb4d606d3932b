/*
 * Builds a confirm/cancel dialog with an optional title, a message, an optional text input and
 * buttons, plus a list-mode builder. Each constructor applies the dialog_normal style and calls
 * createDialog, which sets the layout, binds views through initView by mType, fills the data and
 * wires the click handlers, in that order. Button and title taps set isNoDismissCallBack, close
 * the dialog through the owning Activity and then call the listener, while dismissals with the
 * flag clear report doDismiss. DialogViewsAskListenerImpl receives extras: the trimmed input text
 * on confirm, title taps and list item positions.
 */
package com.syvero.presetting.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.tsetting.R;
import com.syvero.tutils.ui.ScreenUtil;

import java.util.List;
import java.util.Map;

public class SettingCommonDialogView extends Dialog {

    /**
     * Message-only form: with no title the content gets the 20dp top margin, and no text input is
     * shown.
     */
    public SettingCommonDialogView(Context context, boolean hasCancelButton, String message, int confirmColor, int cancelColor, DialogViewsAskListener listener) {
        super(context, R.style.dialog_normal);
        createDialog(context, false, hasCancelButton, null, message, false, null, confirmColor, cancelColor, listener);
    }

    /**
     * Takes a CharSequence message so styled text can be shown; the title may be null or empty.
     */
    SettingCommonDialogView(Context context, boolean needCancel, String title, CharSequence message,
                            int confirmColor, int cancelColor, DialogViewsAskListener listener) {
        super(context, R.style.dialog_normal);
        createDialog(context, false, needCancel, title, message, false, null, confirmColor, cancelColor, listener);
    }

    /**
     * Builds a call prompt by formatting message with phoneNum. The first occurrence of the number
     * becomes a tel: link in colour c1; for example, "Call %s" with "4005" gives "Call 4005" with
     * spans from 5 to 9. A null number prints as "null" and gets no span. No cancel button or
     * listener is set.
     */
    SettingCommonDialogView(Context context, String title, String message, final String phoneNum) {
        super(context, R.style.dialog_normal);

        String phoneMessage = String.format(message, phoneNum);
        int phoneIndex = -1;
        if (phoneNum != null) {
            phoneIndex = phoneMessage.indexOf(phoneNum);
        }
        SpannableString spannableString = SpannableString.valueOf(phoneMessage);
        if (phoneIndex >= 0) {
            spannableString.setSpan(new URLSpan("tel:" + phoneNum), phoneIndex, phoneIndex + phoneNum.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c1)),
                    phoneIndex, phoneIndex + phoneNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        createDialog(context, false, false, title, spannableString, false, null, 0, 0, null);
        // Lets taps on the URLSpan be handled; mContent exists only after createDialog has bound
        // it.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Full form: isEditMode shows the input with hintText, and isPassword masks what is typed.
     */
    public SettingCommonDialogView(Context context, boolean isPassword, boolean hasCancelButton, String title,
                                   String message, boolean isEditMode, String hintText,
                                   int confirmColor, int cancelColor, DialogViewsAskListener listener) {
        super(context, R.style.dialog_normal);
        createDialog(context, isPassword, hasCancelButton,
                title, message, isEditMode, hintText, confirmColor, cancelColor, listener);
    }

    /**
     * Receives the outcome; doDismiss fires only for closes not started by a button, the title or
     * a list item.
     */
    public interface DialogViewsAskListener {

        void doOk();

        void doCancel();

        void doDismiss();

        /**
         * No-op base to extend; the dialog checks for this type before calling the extra
         * doOk(String) and clickTitle hooks.
         */
        class DialogViewsAskListenerImpl implements DialogViewsAskListener {

            @Override
            public void doOk() {

            }

            /**
             * 如果拓展了 doOk 方法
             *
             * @param content 输入框的文字
             */
            void doOk(String content) {

            }

            /**
             * 用户点击标题
             */
            void clickTitle() {

            }

            @Override
            public void doCancel() {

            }

            @Override
            public void doDismiss() {

            }
        }

    }

    /**
     * Package-visible so SettingDialogUtils can set button text after construction; bound only for
     * the type 0 layout.
     */
    TextView confirm;
    public TextView cancel;

    private EditText input;
    private LinearLayout llBottom;
    private TextView mTitle;
    private TextView mContent;
    /**
     * Must be an Activity, because close() casts it to reach isFinishing and runOnUiThread.
     */
    private Context mContext;

    /**
     * 20dp in pixels, used by the list mode for the margins around the list.
     */
    private final int margin = ScreenUtil.dp2px(20);
    /**
     * 0 for the common layout, 1 for the list layout; initView binds views by it.
     */
    private int mType;
    private DialogViewsAskListener mActionAsk;

    //由按钮或列表项关闭时置为 true，此时 dismiss 不再回调 doDismiss
    private boolean isNoDismissCallBack;
    private ListView mListView;

    /**
     * Looks views up on the dialog, not on the passed view, so setContentView must run first; any
     * other type binds nothing.
     */
    private void initView(View view) {
        if (mType == 0) {
            mTitle = (TextView) findViewById(R.id.tv_dialog_title);
            mContent = (TextView) findViewById(R.id.tv_dialog_content);
            confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
            cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
            input = (EditText) findViewById(R.id.et_dialog_input);
            llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        } else if (mType == 1) {
            mListView = (ListView) findViewById(R.id.dialog_operate_listView);
        }
    }

    /**
     * @param needCancel 显示取消按钮 true 显示，false 隐藏
     * @param confirmCl  确认按钮颜色 if 0不设置
     * @param cancelCl   取消按钮颜色 if 0不设置
     */
    private void createDialog(Context context, boolean isPassword, boolean needCancel,
                              String title, CharSequence message,
                              boolean needEdit, String hintText,
                              int confirmCl, int cancelCl, DialogViewsAskListener listener) {
        mType = 0;
        mContext = context;
        //1、布局
        View view = LayoutInflater.from(context).inflate(R.layout.setting_common_dialog, null);
        // Sets the dialog's own content from the resource id, which the lookups in initView depend
        // on.
        setContentView(R.layout.setting_common_dialog);
        mActionAsk = listener;

        //2、初始化事件
        initView(view);

        //3、设置数据
        mContent.setText(message);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        } else {
            //当没有标题的时候把框体也变成指定哥们间距，突出显示文字
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContent.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dp2px(20);
            mContent.setLayoutParams(layoutParams);
        }
        if (confirmCl != 0) {
            confirm.setTextColor(confirmCl);
        }
        if (cancelCl != 0) {
            cancel.setTextColor(cancelCl);
        }
        // The bottom bar uses a different background drawable with one button than with two.
        if (!needCancel) {
            cancel.setVisibility(View.GONE);
            llBottom.setBackgroundResource(R.drawable.dialog_bottom_line);
        } else {
            llBottom.setBackgroundResource(R.drawable.dialog_bottom_bg);
            cancel.setVisibility(View.VISIBLE);
        }
        if (needEdit) {
            input.setVisibility(View.VISIBLE);
            input.setHint(hintText);
            // Password mode combines the text class with the password variation; otherwise the
            // input takes plain text.
            input.setInputType(isPassword ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : InputType.TYPE_CLASS_TEXT);
        }

        //4、初始化后部分部件的属性
        setDataAndListener();
    }

    /**
     * @param context
     * @param datas          数据集，文字列表
     * @param datasIcons     icon的resId列表
     * @param visibleDatas
     * @param orientationVes 为 0 时列表四周留出边距并设置背景
     * @param listener
     */
    private void createOperateDialog(Context context, List<String> datas, List<Integer> datasIcons,
                                     Map<Integer, String> visibleDatas, int orientationVes, DialogViewsAskListener.DialogViewsAskListenerImpl listener) {
        // Set before initView so the list view is bound instead of the common views.
        mType = 1;
        View view = View.inflate(context, R.layout.dialog_operate, null);
        setContentView(view);

        initView(view);
        mActionAsk = listener;
        DialogBaseAdapter adapter = new DialogBaseAdapter(context, datas, visibleDatas, datasIcons, orientationVes);
        mListView.setAdapter(adapter);

        // A tap dismisses with doDismiss suppressed, then reports the position as a string; for
        // example, position 2 gives doOk("2").
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                isNoDismissCallBack = true;//直接消失，不用向外界回馈
                dismiss();

                if (listener != null) {
                    listener.doOk(position + "");
                }
            }
        });

        if (orientationVes == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            mListView.setLayoutParams(layoutParams);
            mListView.setBackgroundResource(R.drawable.view_org_pop_bg);
        }
    }

    /**
     * 按图片宽高比例缩放到 204dp 的长边，宽高相等时为 150dp
     *
     * @param widthPa  图片宽度px
     * @param heightPa 图片高度px
     */
    private Point buildViewSize(int widthPa, int heightPa) {
        Point sizePa = new Point();
        int widthPox = 204;

        widthPox = ScreenUtil.dp2px(widthPox);

        double standardWidth = widthPox * 1.0;

        // The long edge is scaled to 204dp and the short edge keeps the ratio. For example, if
        // 204dp is 612px, a 1200x600 image gives a ratio of about 1.96 and a size of 612x306.
        if (widthPa > heightPa) {
            double maxToMin = widthPa * 1.0 / standardWidth;
            sizePa.x = (int) standardWidth;
            sizePa.y = (int) (heightPa * 1.0 / maxToMin);
        } else if (widthPa == heightPa) {
            sizePa.x = ScreenUtil.dp2px(150);
            sizePa.y = sizePa.x;
        } else {
            // Portrait images take the same scaling with height as the long edge; 600x1200 gives
            // 306x612 at that density.
            double maxToMin = heightPa * 1.0 / standardWidth;
            sizePa.y = (int) standardWidth;
            sizePa.x = (int) (widthPa * 1.0 / maxToMin);
        }

        return sizePa;
    }


    /**
     * Needs the type 0 views bound. Each handler sets isNoDismissCallBack before closing, so
     * doDismiss is not reported for button or title taps.
     */
    private void setDataAndListener() {

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoDismissCallBack = true;//直接消失，不用向外界回馈
                close();

                // Only DialogViewsAskListenerImpl hears title taps; plain listeners get nothing.
                if (mActionAsk != null && mActionAsk instanceof DialogViewsAskListener.DialogViewsAskListenerImpl) {
                    ((DialogViewsAskListener.DialogViewsAskListenerImpl) mActionAsk).clickTitle();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoDismissCallBack = true;//直接消失，不用向外界回馈
                close();

                if (mActionAsk != null) {
                    // Impl listeners get only doOk(String) with the trimmed input, so overriding
                    // doOk() alone on an Impl is never reached from confirm; other listeners get
                    // doOk().
                    if (mActionAsk instanceof DialogViewsAskListener.DialogViewsAskListenerImpl) {
                        ((DialogViewsAskListener.DialogViewsAskListenerImpl) mActionAsk).doOk(getEditText());
                    } else {
                        mActionAsk.doOk();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoDismissCallBack = true;//直接消失，不用向外界回馈
                close();

                if (mActionAsk != null) {
                    mActionAsk.doCancel();
                }
            }
        });

    }

    //关闭当前 dialog
    private void close() {
        // Skips closing while the Activity is finishing. runOnUiThread runs at once when already
        // on the UI thread, so click handlers dismiss before they call the listener.
        if (!((Activity) mContext).isFinishing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dismiss is done only while the dialog is still showing.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Trimmed input text, so "  abc " gives "abc"; confirm reads it even when the input is hidden.
     */
    private String getEditText() {
        return input.getText().toString().trim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // isNoDismissCallBack is never cleared, so once a button, the title or an item has closed
        // the dialog, no later dismiss reports doDismiss. Closes before that, such as a cancel by
        // the back key, do report it.
        if (mActionAsk != null && !isNoDismissCallBack) {
            mActionAsk.doDismiss();
        }
    }
}
