/*
 * A card row holding a variable list of editable custom fields inside a LinearLayout value view;
 * addEmail shows it is used for emails. invalidateView adds one child per bean from the
 * constructor list and sets keyPos to that count. addEmail appends one blank bean named "email"
 * plus the next keyPos. Each child is tagged with its bean. Text edits go to
 * VcardEmailsInterface.setEmails under the bean's field name, and delete taps remove the child and
 * call delEmails. Only the last child's separator line is hidden, and showBottomLineView adjusts
 * it around appends and deletions.
 */
package com.garlatro.card.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.email.t.message.R;
import com.garlatro.base.ui.utils.EditTextLengthFilter;
import com.garlatro.card.base.utils.VcardSkinUtils;
import com.garlatro.card.bean.TNPCustomFieldBean;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.card.interfaces.VcardEmailsInterface;

import java.util.ArrayList;
import java.util.List;

public class ListViewLayoutView extends ItemView {
    /**
     * The constructor list. It is only read here; new fields go into addList instead.
     */
    private List<TNPCustomFieldBean> mCustomerList;//信息集合
    /**
     * Reused for each addEmail and cleared first, so setView appends only the one new bean.
     */
    private List<TNPCustomFieldBean> addList;
    private VcardEmailsInterface setEmailInterface;   //邮箱解析数据回调
    /**
     * Counter for naming new fields. It starts at the list size, grows on each add and never
     * shrinks on delete. With two fields the next add is "email3"; delete it and the following add
     * is "email4".
     */
    private int keyPos = 0;
    private String hintStr;

    public ListViewLayoutView(List<TNPCustomFieldBean> mCustomerList, VcardEmailsInterface setEmails, String hintStr) {
        this.mCustomerList = mCustomerList;
        addList = new ArrayList<>();
        this.setEmailInterface = setEmails;
        this.hintStr = hintStr;
    }

    @Override
    protected LinearLayout.LayoutParams getItemViewLayoutParams(Resources resources) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListener(Context context, TNPGetVCardInfo mTNPGetVCardInfo) {

    }

    @Override
    protected void invalidateView(Context context, TNPGetVCardInfo tnpGetVCardInfo) {
        // A null or empty list hides the whole row and leaves keyPos at 0, so the first addEmail
        // names its field "email1".
        if (mCustomerList != null && mCustomerList.size() > 0) {
            keyPos = mCustomerList.size();
            setView(context, mCustomerList);
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自定义字段
     */
    public void setView(final Context context, List<TNPCustomFieldBean> list) {
        // The value view id must point to a LinearLayout for this cast.
        LinearLayout lv = (LinearLayout) mValueView;
        // Shows the line of the current last child, which will no longer be last. The call after
        // the loop hides the line of the new last child.
        showBottomLineView(true);
        for (int i = 0; i < list.size(); i++) {
            TNPCustomFieldBean fieldBean = list.get(i);
            View view = View.inflate(context, R.layout.adapter_vcard_config_custom_listlayout_item, null);
            view.setTag(fieldBean);
            ImageView delIcon = (ImageView) view.findViewById(R.id.del_icon);
            EditText editText = (EditText) view.findViewById(R.id.textview);

            // A bean maxLength of 0 keeps the default of 30 characters. Any other value is cast to
            // int.
            int maxlen = 30;
            if (fieldBean.getMaxLength() != 0) maxlen = (int) fieldBean.getMaxLength();
            editText.setFilters(new InputFilter[]{new EditTextLengthFilter(context, maxlen)});

            // An empty value leaves the text unset, so the hint shows.
            if (!TextUtils.isEmpty(fieldBean.getFieldValue())) {
                editText.setText(fieldBean.getFieldValue());
            }
            if (!TextUtils.isEmpty(hintStr)) {
                editText.setHint(hintStr);
            }
            VcardSkinUtils.setBlackBackGround(editText, VcardSkinUtils.COLOR_BLACK_BACKGROUND);
            VcardSkinUtils.setTextViewColor(editText, VcardSkinUtils.COLOR_GRAY_TEXTCOLOR);
            VcardSkinUtils.setTextHiteColor(editText, VcardSkinUtils.COLOR_HITE_TEXTCOLOR);

            // The watcher keeps its bean and reports changes by that bean's field name.
            editText.addTextChangedListener(new TextChangeListener(fieldBean));

            EditTextLengthFilter.setCursorDrawableColor(editText);
            // Matches the child to delete by the bean's identity, not by its field name.
            delIcon.setOnClickListener(new DelBtnListener(fieldBean));
            View lineView = view.findViewById(R.id.lineview);
            VcardSkinUtils.setBlackBackGround(lineView, VcardSkinUtils.COLOR_SEPTAL_LINE_COLOR);
            // Hides the line of the last bean in the list passed in. When children already exist,
            // showBottomLineView sets the boundary lines.
            if (i == list.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            lv.addView(view);
        }
        showBottomLineView(false);
    }

    /**
     * 增加email
     *
     * @param context 上下文
     */
    public void addEmail(Context context) {
        // Example: with keyPos 3, this creates a bean named "email4" and appends only that child.
        addList.clear();
        TNPCustomFieldBean bean = new TNPCustomFieldBean();
        keyPos = keyPos + 1;
        bean.setFieldName("email" + keyPos);
        addList.add(bean);
        setView(context, addList);
        mContentView.setVisibility(View.VISIBLE);
    }

    public void showBottomLineView(boolean isShowLine) {
        LinearLayout lv = (LinearLayout) mValueView;
        int count = lv.getChildCount();
        // With no children there is no line to change.
        if (count > 0) {
            View bottomView = lv.getChildAt(lv.getChildCount() - 1);
            View lineView = bottomView.findViewById(R.id.lineview);
            VcardSkinUtils.setBlackBackGround(lineView, VcardSkinUtils.COLOR_SEPTAL_LINE_COLOR);
            if (isShowLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 删除
     */
    private class DelBtnListener implements View.OnClickListener {
        private TNPCustomFieldBean bean;

        public DelBtnListener(TNPCustomFieldBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // Finds the child whose tag is the same bean object. It is removed and reported only
            // when the callback is set, and the search stops at the first match.
            LinearLayout lv = (LinearLayout) mValueView;
            int count = lv.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View child = lv.getChildAt(i);
                    TNPCustomFieldBean b = (TNPCustomFieldBean) child.getTag();
                    if (bean == b) {
                        if (setEmailInterface != null) {
                            lv.removeView(child);
                            setEmailInterface.delEmails(bean.getFieldName());
                            break;
                        }
                    }
                }
                // The removed child may have been the last, so the new last child's line is
                // hidden.
                showBottomLineView(false);
            }
        }
    }


    /**
     * 内容改变回调
     */
    private class TextChangeListener implements TextWatcher {
        private TNPCustomFieldBean bean;

        public TextChangeListener(TNPCustomFieldBean bean) {
            this.bean = bean;
        }

        /**
         * Reports the full current text after every change, keyed by the bean's field name.
         */
        public void afterTextChanged(android.text.Editable s) {
            if (setEmailInterface != null) {
                setEmailInterface.setEmails(bean.getFieldName(), s.toString());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Focus listener for one bean: on gaining focus it adds a text watcher for that bean, and on
     * losing focus it calls removeTextChangedListener.
     */
    private class editFocuse implements View.OnFocusChangeListener {
        private TNPCustomFieldBean bean;

        public editFocuse(TNPCustomFieldBean bean) {
            this.bean = bean;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            if (hasFocus) {
                editText.addTextChangedListener(new TextChangeListener(bean));
            } else {
                editText.removeTextChangedListener(new TextChangeListener(bean));
            }
        }
    }

    /**
     * The highest number used so far in generated "email" field names.
     */
    public int getKeyPos() {
        return keyPos;
    }

    @Override
    protected int getDividerId() {
        return R.id.divider;
    }

    @Override
    int getValueViewId() {
        // This must be a LinearLayout, because setView, showBottomLineView and the delete listener
        // cast it.
        return R.id.lv_vcard_config_customer_field;
    }

    @Override
    int getNameViewId() {
        return R.id.tv_card_config_text_edit_title;
    }

    @Override
    int getItemViewLayoutRes() {
        return R.layout.tcard_include_config_listlayout;
    }

}
