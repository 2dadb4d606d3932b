/*
 * Turns typed text into a list of receiver addresses held in an insertion-ordered map keyed by
 * lowercased id, and redraws the field from that map as one ReplaceTextSpan chip per receiver.
 * Typed text after the chips starts at mInputStartIndex. Losing focus, picking a suggestion or
 * pressing next sends that typed part to setTmailTextMark, which checks it, stores it and
 * re-renders through setTmailText. The delete key first selects the last chip and then removes the
 * selected one. Taps on chips are matched against each span's rectangle. Most map changes end with
 * onTmailChange on the registered listener.
 */
package com.garlatro.chat.customviews;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.utils.SessionUtils;
import com.garlatro.bean.chat.CreateChatReceiverBean;
import com.garlatro.chat.common.chatbase.itemholder.itemView.TemailInputTipAdapter;
import com.garlatro.global.GlobalConstant;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.message.TmailDetail;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ScreenUtil;
import com.syvero.tutils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TmailAutoCompleteTextView extends NoCursorChangedEdit {

    /**
     * setTmailTextMark receives one of these values to say which event produced the address; only
     * ON_NOT_FOCUS makes a rejected address redraw the chips before the toast.
     */
    public @interface TextMarkStatue {
        int ON_KEY_NEXT = 1;
        int ON_NOT_FOCUS = 2;
    }

    private String mInputStart;
    /**
     * Offset where the user's free typing begins, reset to the text length after every redraw. For
     * example, chips rendered as "a@xb@y" set it to 6; typing "c" makes the text "a@xb@yc", and
     * substring(6, 7) yields "c".
     */
    private int mInputStartIndex;

    private Context mContext;
    /**
     * Feeds the suggestion adapter and, when mValidContact is on, is the list an address must
     * match exactly to be accepted.
     */
    private List<CdtpContact> mContactList;
    private TemailInputTipAdapter mailAdapter;

    /**
     * While false, onTouchEvent passes the touch to the base view and sets this to true on
     * ACTION_UP, so chip hit-testing starts with the following tap; focus loss turns it off again.
     */
    private boolean mTmailClickable = false;

    /**
     * LinkedHashMap order is what the chips, getLastTmail and onDelKeyDown follow. Keys are
     * lowercased, so "A@x" and "a@x" share one entry, and a repeated put replaces the value but
     * keeps the original position.
     */
    private Map<String, CreateChatReceiverBean> mReceiveMap = new LinkedHashMap<>();

    /**
     * Text length after the last redraw; onKeyDel only works on chips while this is at least the
     * current length, meaning nothing has been typed after them.
     */
    private int mTmailIndex = 0;
    private OnTmailChangeListener mTmailChangeListener;
    private boolean mValidContact;
    private boolean mExceptADot;
    private boolean mInValidateToast = false;
    private String mToastString;
    /**
     * Content width set in onLayout; it stays 0 until the first layout pass.
     */
    private int mWidth;
    private boolean isTmailFold = true;//控制tmail框展开和折叠时候 焦点变化 字体展示形式的
    private View mRightView;
    private List<CdtpDomain> mDomainList;

    /**
     * One listener gets both the focus changes forwarded by this view's own focus handler and
     * every receiver-map update.
     */
    public interface OnTmailChangeListener extends View.OnFocusChangeListener {
        void onTmailChange(Map<String, CreateChatReceiverBean> receiverBeanMap);
    }

    public TmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public TmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        if (mContactList == null) {
            mContactList = new ArrayList<>();
        }

        // The adapter is built on the same list object; setContactList later hands it a new list
        // through setData.
        mailAdapter = new TemailInputTipAdapter(mContext, R.layout.item_auto_list, mContactList);
        setAdapter(mailAdapter);
        setDropDownHeight(ScreenUtil.dp2px(200.0F));
        setThreshold(1);//最小输入一个字符就触发筛选
        setDropDownBackgroundDrawable(new ColorDrawable(ThemeConfigUtil.getColor("backgroundColor")));
        setDropDownWidth(ScreenUtil.widthPixels);
        // A chosen suggestion goes through the same path as losing focus, so an invalid pick with
        // the toast enabled redraws the chips and drops the typed fragment.
        setOnItemClickListener((parent, view, position, id) -> {
            CdtpContact temailUser = mailAdapter.getItem(position);
            if (temailUser != null && !TextUtils.isEmpty(temailUser.getTemail())) {
                setTmailTextMark(temailUser.getTemail(), TextMarkStatue.ON_NOT_FOCUS);
            }
        });
        // Returning true consumes every long press.
        setOnLongClickListener(v -> true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null)
                    mInputStart = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field resets typing to offset 0 and drops all receivers. This also
                // happens whenever setTmailText writes "" for an empty map.
                if (TextUtils.isEmpty(s)) {
                    mInputStartIndex = 0;
                    mailAdapter.setInputIndex(mInputStartIndex);
                    mReceiveMap.clear();
                } else {
                    if (s.length() > mInputStartIndex) {
                        s.subSequence(mInputStartIndex, s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    mInputStartIndex = 0;
                    mailAdapter.setInputIndex(mInputStartIndex);
                    return;
                }
                // Clamps the typing offset to the text length so the substring calls never start
                // past the end, for example after characters before the offset are deleted.
                if (mInputStartIndex >= s.length()) {
                    mInputStartIndex = s.length();
                    mailAdapter.setInputIndex(mInputStartIndex);
                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the typed part, with spaces removed, is submitted first, and only
                // then are clicks and selections cleared and the chips redrawn. With isTmailFold
                // true, isExpand is false, so the folded single-line form with the count tip is
                // shown.
                if (!hasFocus) {
                    String textContent = ((TextView) v).getText().toString();
                    int endIndex = textContent.length();
                    if (!TextUtils.isEmpty(textContent) && endIndex > mInputStartIndex) {
                        textContent = textContent.substring(mInputStartIndex, endIndex).replace(" ", "");
                        setTmailTextMark(textContent, TextMarkStatue.ON_NOT_FOCUS);
                    }
                    setTmailClickable(false);
                    cleanClickStatue();
                    if (mRightView != null)
                        mRightView.setVisibility(View.GONE);
                    setTmailText(true, !isTmailFold);
                } else {
                    if (mRightView != null)
                        mRightView.setVisibility(View.VISIBLE);
                    setTmailText(true);
                    // Moves the cursor past the chips so new typing lands after them and is picked
                    // up from mInputStartIndex.
                    setSelection(getText().length());
                }
                // The listener is called after the view's own handling, for both gaining and
                // losing focus.
                if (mTmailChangeListener != null) {
                    mTmailChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        setKeyDownListener(new KeyDownListener() {
            @Override
            public boolean onKeyDel() {
                boolean isBack = false;
                // Chip deletion only runs when no characters follow the chips; otherwise this
                // returns false and leaves the key to the caller. The listener is notified even
                // when onDelKeyDown changed nothing.
                if (mTmailIndex >= TmailAutoCompleteTextView.this.getText().length()) {
                    isBack = onDelKeyDown();
                    setTmailText(true);
                    mTmailIndex = getText().length();
                    if (mTmailChangeListener != null) {
                        mTmailChangeListener.onTmailChange(mReceiveMap);
                    }
                }
                return isBack;
            }

            @Override
            public boolean onKeyNext() {
                // Submits the typed part marked ON_KEY_NEXT and always returns true. The listener
                // may be called a second time here, since setTmailTextMark also notifies it when
                // it stores an address.
                int inputEndIndex = getText().length();
                String currentTmail = getText().toString();
                if (!TextUtils.isEmpty(currentTmail) && inputEndIndex > mInputStartIndex) {
                    currentTmail = currentTmail.substring(mInputStartIndex, inputEndIndex).replace(" ", "");
                    setTmailTextMark(currentTmail, TextMarkStatue.ON_KEY_NEXT);
                }
                if (mTmailChangeListener != null) {
                    mTmailChangeListener.onTmailChange(mReceiveMap);
                }
                return true;
            }
        });
    }

    public void setFoldOnFocusChange(boolean tmailFold) {
        isTmailFold = tmailFold;
    }

    protected boolean noCursorChanged() {
        return false;
    }

    public void setOnTmailChangeListener(OnTmailChangeListener listener) {
        mTmailChangeListener = listener;
    }

    public void setRightView(View mRightView) {
        this.mRightView = mRightView;
    }

    /**
     * A null list is ignored and the previous list stays in use for both matching and suggestions.
     */
    public void setContactList(List<CdtpContact> contactList) {
        if (contactList == null) {
            return;
        }
        mContactList = contactList;
        if (mailAdapter != null) {
            mailAdapter.setData(mContactList);
        }
    }

    public void setDomainTip(boolean isShow) {
        if (mailAdapter != null) {
            mailAdapter.setDomainTip(isShow);
        }
    }

    public void setInvalidateToast(boolean isShow, String toast) {
        mInValidateToast = isShow;
        mToastString = toast;
    }

    /**
     * Returns a copy of the lowercased keys in insertion order; the map itself is not exposed
     * through this call.
     */
    public List<String> getTmails() {
        return new ArrayList<>(mReceiveMap.keySet());
    }

    /**
     * Returns the live map, so changes made by a caller affect the view's receivers directly.
     */
    public Map<String, CreateChatReceiverBean> getTmailMap() {
        return mReceiveMap;
    }

    public List<CdtpContact> getTmailList() {
        List contacts = new ArrayList<>();
        for (Map.Entry<String, CreateChatReceiverBean> entry : mReceiveMap.entrySet()) {
            contacts.add(entry.getValue());
        }
        return contacts;
    }

    public void setTmailClickable(boolean tmailClickable) {
        mTmailClickable = tmailClickable;
    }

    /**
     * Writes plain space-separated labels with no spans, preferring nicknames when isShowName is
     * set. Entries without an id are skipped and trim drops the trailing space. mInputStartIndex
     * and mTmailIndex are left as they were.
     */
    public void setUneditableText(boolean isShowName) {
        if (mReceiveMap == null || mReceiveMap.isEmpty()) {
            setText("");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, CreateChatReceiverBean> entry : mReceiveMap.entrySet()) {
            CreateChatReceiverBean receiverBean = entry.getValue();
            if (receiverBean == null || TextUtils.isEmpty(receiverBean.getTmailId())) {
                continue;
            }
            String tmail;
            if (isShowName && !TextUtils.isEmpty(receiverBean.getNickName())) {
                tmail = receiverBean.getNickName();
            } else {
                tmail = receiverBean.getTmailId();
            }
            stringBuilder.append(tmail).append(" ");
        }
        String text = stringBuilder.toString().trim();
        setText(text);
    }

    public void setTmailText(boolean isShowName) {
        setTmailText(isShowName, true);
    }

    public void setTmailText(boolean isShowName, boolean isExpand) {
        if (mReceiveMap == null || mReceiveMap.isEmpty()) {
            setText("");
            return;
        }
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        float textSize = getTextSize();
        // Each label is ellipsized to mWidth minus 32dp. Before the first layout mWidth is 0, the
        // difference is negative, and labels are kept whole.
        int width = mWidth - ScreenUtil.dp2px(32.0F);
        TextPaint textPaint = getPaint();
        for (Map.Entry<String, CreateChatReceiverBean> entry : mReceiveMap.entrySet()) {
            CreateChatReceiverBean receiverBean = entry.getValue();
            if (receiverBean == null || TextUtils.isEmpty(receiverBean.getTmailId())) {
                continue;
            }
            String tmail = isShowName && !TextUtils.isEmpty(receiverBean.getNickName()) ? receiverBean.getNickName() : receiverBean.getTmailId();
            if (!TextUtils.isEmpty(tmail)) {
                if (width > 0) {
                    tmail = TextUtils.ellipsize(tmail, textPaint, width, TextUtils.TruncateAt.END).toString();
                }
                // Normal colors apply by default and warning colors for invalid receivers. In
                // expanded mode a selected chip swaps the two normal colors, which overrides the
                // warning colors.
                int textColor = ThemeConfigUtil.getColor("text_main_color2");
                int bgColor = ThemeConfigUtil.getColor("mail_normalColor");
                if (receiverBean.isInvalid()) {
                    textColor = ThemeConfigUtil.getColor("mail_text_warningColor");
                    bgColor = ThemeConfigUtil.getColor("mail_warningColor");
                }

                if (isExpand && receiverBean.isSelected()) {
                    textColor = ThemeConfigUtil.getColor("mail_normalColor");
                    bgColor = ThemeConfigUtil.getColor("text_main_color2");
                }
                SpannableString spanString = new SpannableString(tmail);
                // Tapping a chip does something only when it was rendered expanded: it changes
                // which chip is selected and redraws with the same arguments so the new colors
                // show.
                ReplaceTextSpan stringSpan = new ReplaceTextSpan(bgColor, textColor, tmail, textSize, (widget, tmailId, selected) -> {
                    if (isExpand) {
                        setTmailClickState(tmailId);
                        setTmailText(isShowName, isExpand);
                    }
                });
                stringSpan.setSpanKey(receiverBean.getTmailId());
                spanString.setSpan(stringSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.append(spanString);
            }
        }
        // If no receiver produced a label, the current text is left unchanged.
        if (!TextUtils.isEmpty(textBuilder)) {
            setText(textBuilder.toString());
            // In folded mode with overflow, trailing chips are removed until the text plus the
            // count tip fits one line. Example: with four chips, the fourth and then the third are
            // dropped; if it still does not fit, the second is dropped, and because getSpans had
            // returned two spans the loop stops with one chip left.
            if (!isExpand && textNotFitSingle(textPaint, textBuilder, mWidth, false)) {
                // 折叠时逐个移除末尾的tmail，直到加上数量提示后能单行显示
                while (textNotFitSingle(textPaint, textBuilder, mWidth, true)) {
                    ReplaceTextSpan[] tmailSpans = textBuilder.getSpans(0, textBuilder.toString().length(), ReplaceTextSpan.class);
                    if (tmailSpans != null && tmailSpans.length > 0) {
                        ReplaceTextSpan lastTmail = tmailSpans[tmailSpans.length - 1];
                        int deleteStart = textBuilder.getSpanStart(lastTmail);
                        int deleteEnd = textBuilder.getSpanEnd(lastTmail);
                        textBuilder.delete(deleteStart, deleteEnd);
                        if (tmailSpans.length == 2) {
                            // 至少保留1个tmail
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // The tip shows mReceiveMap.size(), the total number of receivers, not just the
                // chips still visible.
                textBuilder.append(getExString());
                setText(textBuilder);
            } else {
                requestLayout();
                setText(textBuilder);
            }
            // After any redraw, the cursor, the typing offset, the adapter's index and mTmailIndex
            // all point at the new end of the text, so earlier typed text is no longer read as
            // input.
            setSelection(length());
            mInputStartIndex = getSelectionEnd();
            mailAdapter.setInputIndex(mInputStartIndex);
            mTmailIndex = getText().length();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //每次控件大小发生改变，重新计算控件内容宽度
        mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Builds a receiver with all spaces removed, a lowercased id and the original casing as
     * temail.
     */
    public void setTmailTextMark(String tmail, @TextMarkStatue int statue) {
        if (!TextUtils.isEmpty(tmail)) {
            CreateChatReceiverBean receiverBean = new CreateChatReceiverBean();
            tmail = tmail.replace(" ", "");
            receiverBean.setTmailId(tmail.toLowerCase());
            receiverBean.setTemail(tmail);
            // Marks the address invalid when mExceptADot is on and both
            // GlobalConstant.isStartWithADot and SessionUtils.inDomainList return true.
            if (mExceptADot && GlobalConstant.isStartWithADot(tmail) && SessionUtils.inDomainList(mDomainList, tmail)) {
                receiverBean.setInvalid(true);
            }
            // When contact checking is on, its result overrides the dot rule. An exact,
            // case-sensitive temail match makes the receiver valid; no match makes it invalid.
            if (mValidContact && mContactList != null) {
                boolean isInContact = false;
                for (CdtpContact contact : mContactList) {
                    if (contact != null && TextUtils.equals(tmail, contact.getTemail())) {
                        isInContact = true;
                        break;
                    }
                }
                if (isInContact) {
                    receiverBean.setInvalid(false);
                } else {
                    receiverBean.setInvalid(true);
                }
            }
            // A rejected address is not stored. ON_NOT_FOCUS redraws the chips, which removes the
            // typed text, while ON_KEY_NEXT leaves it in place for editing. With the toast off,
            // invalid receivers are still stored and drawn in warning colors.
            if (mInValidateToast && receiverBean.isInvalid()) {
                if (statue == TextMarkStatue.ON_NOT_FOCUS) {
                    mTmailIndex = getText().length();
                    setTmailText(true);
                }
                ToastUtil.showTextViewPrompt(mToastString);
            } else {
                if (mReceiveMap != null) {
                    mReceiveMap.put(receiverBean.getTmailId().toLowerCase(), receiverBean);
                }
                mTmailIndex = getText().length();
                setTmailText(true);
                if (mTmailChangeListener != null) {
                    mTmailChangeListener.onTmailChange(mReceiveMap);
                }
            }
        }
    }

    public void validContact(boolean validContact) {
        mValidContact = validContact;
    }

    public void exceptADot(List<CdtpDomain> domainList, boolean exceptADot) {
        mExceptADot = exceptADot;
        mDomainList = domainList;
    }

    /**
     * Unlike setTmailTextMark, these addresses are added without any validity checks. The listener
     * is notified before the chips are redrawn.
     */
    public void addTmailList(List<String> tmails) {
        if (tmails == null || tmails.size() == 0) {
            return;
        }
        for (String tmail : tmails) {
            if (TextUtils.isEmpty(tmail)) {
                continue;
            }
            CreateChatReceiverBean receiverBean = new CreateChatReceiverBean();
            receiverBean.setTemail(tmail);
            receiverBean.setTmailId(tmail.toLowerCase());
            mReceiveMap.put(tmail.toLowerCase(), receiverBean);
        }
        if (mTmailChangeListener != null) {
            mTmailChangeListener.onTmailChange(mReceiveMap);
        }
        setTmailText(true);
    }

    /**
     * Removes the most recently inserted receiver and redraws; no listener is called here.
     */
    public void deleteLastTmail() {
        if (mReceiveMap == null || mReceiveMap.isEmpty()) {
            return;
        }
        Map.Entry<String, CreateChatReceiverBean> lastTmail = getLastTmail();
        if (lastTmail != null) {
            String lastTmailId = lastTmail.getKey();
            mReceiveMap.remove(lastTmailId);
        }
        setTmailText(true);
    }

    public void addTalkTmailToReceiveMap(String tmail) {
        if (!TextUtils.isEmpty(tmail)) {
            CreateChatReceiverBean talkTmail = new CreateChatReceiverBean();
            talkTmail.setTmailId(tmail.toLowerCase());
            talkTmail.setTemail(tmail);
            mReceiveMap.put(tmail.toLowerCase(), talkTmail);
            if (mTmailChangeListener != null) {
                mTmailChangeListener.onTmailChange(mReceiveMap);
            }
            setTmailText(true);
        }
    }

    /**
     * The loop stops on the first selected entry; if none is selected, it ends on the last entry.
     * Example: with a, b and c and nothing selected, c becomes selected and true is returned; the
     * next call removes c. Returns false for an empty map.
     */
    public boolean onDelKeyDown() {
        if (mReceiveMap == null || mReceiveMap.isEmpty()) {
            return false;
        }
        // 有选中的tmail时删除它，否则选中最后一个
        Map.Entry<String, CreateChatReceiverBean> selectedTmail = null;
        Iterator<Map.Entry<String, CreateChatReceiverBean>> iterator = mReceiveMap.entrySet().iterator();
        while (iterator.hasNext()) {
            selectedTmail = iterator.next();
            if (selectedTmail == null) {
                continue;
            }
            CreateChatReceiverBean receiverBean = selectedTmail.getValue();
            if (receiverBean != null && receiverBean.isSelected()) {
                break;
            }
        }

        if (selectedTmail == null || selectedTmail.getValue() == null) {
            return false;
        }
        CreateChatReceiverBean receiverBean = selectedTmail.getValue();
        if (receiverBean.isSelected()) {
            mReceiveMap.remove(selectedTmail.getKey());
        } else {
            receiverBean.setSelected(true);
        }
        return true;
    }

    /**
     * Copies each detail into a receiver keyed by the lowercased tmail. Items without a tmail are
     * skipped, and the text is not redrawn here.
     */
    public void addToReceiveMap(List<TmailDetail> tmailDetailList) {
        if(tmailDetailList==null || tmailDetailList.size()<=0){
            return;
        }
        for (TmailDetail item : tmailDetailList) {
            if (item == null || TextUtils.isEmpty(item.getTmail())) {
                continue;
            }
            CreateChatReceiverBean bean = new CreateChatReceiverBean();
            bean.setMyTemail(item.getMyTmail());
            bean.setTmailId(item.getTmail().toLowerCase());
            bean.setNickName(item.getNickname());
            bean.setTemail(item.getTmail());
            bean.setName(item.getNickname());
            bean.setAvartar(item.getAvatar());
            bean.setSrc(item.getSrc());
            bean.setType(item.getType());
            bean.setChatType(item.getChatType());
            mReceiveMap.put(item.getTmail().toLowerCase(), bean);
        }
        if (mTmailChangeListener != null) {
            mTmailChangeListener.onTmailChange(mReceiveMap);
        }
    }

    /**
     * Replaces the receivers rather than merging, and only notifies the listener when the list is
     * non-empty.
     */
    public void setReceiveMap(List<TmailDetail> tmailDetailList) {
        if (mReceiveMap != null) {
            mReceiveMap.clear();
        }
        addToReceiveMap(tmailDetailList);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Spannable text = getText();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            if (!mTmailClickable) {
                if (action == MotionEvent.ACTION_UP) {
                    mTmailClickable = true;
                }
                return super.onTouchEvent(event);
            }
            // Converts the touch into text coordinates by subtracting the total padding and adding
            // the scroll offset, so it can be compared with each span's RectF.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            //查找满足条件的span
            ReplaceTextSpan[] stringSpans = text.getSpans(0, text.length(), ReplaceTextSpan.class);
            // Only ACTION_UP can hit a chip. Each rectangle is widened by 8dp on the right, and a
            // hit returns true without calling the base handler.
            if (stringSpans.length > 0 && action == MotionEvent.ACTION_UP) {
                for (ReplaceTextSpan span : stringSpans) {
                    if (span == null || span.getRectF() == null) {
                        continue;
                    }
                    RectF spanRect = span.getRectF();
                    if (x >= spanRect.left && x <= spanRect.right + ScreenUtil.dp2px(8.0F)) {
                        if (y >= spanRect.top && y <= spanRect.bottom) {
                            span.onClick(this);
                            return true;
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Selects the tapped receiver and then clears the previous selection. Tapping the chip that is
     * already selected finds it as both, so it ends up deselected. If several entries are
     * selected, only the last one found is cleared.
     */
    private void setTmailClickState(String tmailId) {
        if (TextUtils.isEmpty(tmailId) || mReceiveMap == null) {
            return;
        }
        CreateChatReceiverBean preSelectReceiverBean = null;
        CreateChatReceiverBean currentSelectBean = null;
        for (Map.Entry<String, CreateChatReceiverBean> entry : mReceiveMap.entrySet()) {
            CreateChatReceiverBean receiverBean = entry.getValue();
            if (receiverBean == null) {
                continue;
            }
            if (receiverBean.isSelected()) {
                preSelectReceiverBean = receiverBean;
            }
            if (TextUtils.equals(receiverBean.getTmailId(), tmailId)) {
                currentSelectBean = receiverBean;
            }
        }
        if (currentSelectBean != null) {
            currentSelectBean.setSelected(true);
        }
        if (preSelectReceiverBean != null) {
            preSelectReceiverBean.setSelected(false);
        }
    }

    /**
     * Walks the whole map, because a LinkedHashMap iterator only moves forward.
     */
    private Map.Entry<String, CreateChatReceiverBean> getLastTmail() {
        Iterator<Map.Entry<String, CreateChatReceiverBean>> iterator = mReceiveMap.entrySet().iterator();
        Map.Entry<String, CreateChatReceiverBean> lastTmail = null;
        while (iterator.hasNext()) {
            lastTmail = iterator.next();
        }
        return lastTmail;
    }

    private String getExString() {
        return String.format(mContext.getString(R.string.tmail_input_ex_tip), mReceiveMap.size());
    }

    /**
     * Measures a copy of the text, with the count tip added when isAdd is set, so the caller's
     * builder is not changed. More than one line at the given width means the text does not fit.
     */
    private boolean textNotFitSingle(TextPaint textPaint, SpannableStringBuilder lastText, int width, boolean isAdd) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(lastText);
        if (isAdd) {
            textBuilder.append(getExString());
        }
        StaticLayout staticLayout = new StaticLayout(textBuilder, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);

        return staticLayout.getLineCount() > 1;
    }

    /**
     * Clears the selected flag on every receiver; this runs on focus loss so no chip stays
     * selected in the folded view.
     */
    private void cleanClickStatue() {
        if (mReceiveMap == null) {
            return;
        }
        for (Map.Entry<String, CreateChatReceiverBean> entry : mReceiveMap.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            CreateChatReceiverBean receiverBean = entry.getValue();
            if (receiverBean.isSelected()) {
                receiverBean.setSelected(false);
            }
        }
    }
}
