/*
 * Wraps an inflated address row and passes most calls straight through to its
 * TmailAutoCompleteTextView, which holds the addresses, the contact list and the validation
 * settings. The add button is handed to the field through setRightView. One OnTmailInputListener
 * receives add-button clicks, the field's address changes and, after addLeftFocusListener, the
 * label's focus changes. The listener is read at event time, so setItemClickListener may come
 * after construction; events before it are dropped.
 */
package com.garlatro.chat.common.chatbase.itemholder.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.bean.chat.CreateChatReceiverBean;
import com.garlatro.chat.customviews.TmailAutoCompleteTextView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpDomain;
import com.garlatro.service.message.TmailDetail;

import java.util.List;
import java.util.Map;

/**
 * An address row (To / CC) of the compose screen: a label, the address field
 * (TmailAutoCompleteTextView, which holds the addresses) and an add button that shows while the
 * field has focus and asks the listener to pick contacts.
 */
public class ItemAddTemailsLine {

    private final View mView;
    private final TextView mLabel;
    private final TmailAutoCompleteTextView mInput;
    private final ImageView mAddView;
    /**
     * Null until setItemClickListener; the click and focus lambdas check it on every event.
     */
    private OnTmailInputListener mListener;

    public ItemAddTemailsLine(Context context, ViewGroup parent) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_add_temails_line, parent, false);
        mLabel = mView.findViewById(R.id.item_add_temails_label);
        mInput = mView.findViewById(R.id.item_add_temails_input);
        mAddView = mView.findViewById(R.id.item_add_temails_add);
        // Hands the button to the field; setEditable later passes null or the button again to
        // detach or reattach it.
        mInput.setRightView(mAddView);
        mAddView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAddClick(v);
            }
        });
        // Colours come from skin keys and are applied once here; this class has no method that
        // re-applies them.
        IMSkinUtils.setTextColor(mLabel, "text_subtitle_color");
        IMSkinUtils.setTextColor(mInput, "text_main_color2");
    }

    public View getView() {
        return mView;
    }

    public TmailAutoCompleteTextView getMailAutoTextView() {
        return mInput;
    }

    public void setLeftText(String text) {
        mLabel.setText(text);
    }

    public void setItemClickListener(OnTmailInputListener listener) {
        mListener = listener;
        // One object serves both this row's click and focus events and the field's address-change
        // callbacks.
        mInput.setOnTmailChangeListener(listener);
    }

    /** The label becomes focusable; its focus changes go to onLeftFocusChange. */
    public void addLeftFocusListener() {
        // Both flags are set so that a tap in touch mode can move focus to the label and fire the
        // listener.
        mLabel.setFocusable(true);
        mLabel.setFocusableInTouchMode(true);
        mLabel.setOnFocusChangeListener((v, hasFocus) -> {
            if (mListener != null) {
                mListener.onLeftFocusChange(v, hasFocus);
            }
        });
    }

    public void setVisible(boolean visible) {
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A row that is not editable shows its addresses but takes no input and has no add button. */
    public void setEditable(boolean editable) {
        // Enabled and both focus flags switch together, so a read-only row can neither be typed in
        // nor focused by a tap.
        mInput.setEnabled(editable);
        mInput.setFocusable(editable);
        mInput.setFocusableInTouchMode(editable);
        mInput.setRightView(editable ? mAddView : null);
        // Only hiding happens here; turning editable back on does not set the button visible in
        // this method.
        if (!editable) {
            mAddView.setVisibility(View.GONE);
        }
    }

    public void requestFocus() {
        mInput.requestFocus();
    }

    public void setContactList(List<CdtpContact> contacts) {
        mInput.setContactList(contacts);
    }

    public void exceptADot(List<CdtpDomain> domainList, boolean exceptADot) {
        mInput.exceptADot(domainList, exceptADot);
    }

    public void validContact(boolean validContact) {
        mInput.validContact(validContact);
    }

    public void setDomainTip(boolean isShow) {
        mInput.setDomainTip(isShow);
    }

    public void setInvalidateToast(boolean isShow, String toast) {
        mInput.setInvalidateToast(isShow, toast);
    }

    public void addTalkTmailToReceiveMap(String tmail) {
        mInput.addTalkTmailToReceiveMap(tmail);
    }

    public void addTmailList(List<String> tmails) {
        mInput.addTmailList(tmails);
    }

    public void deleteLastTmail() {
        mInput.deleteLastTmail();
    }

    public void setReceiveMap(List<TmailDetail> tmailDetailList) {
        mInput.setReceiveMap(tmailDetailList);
    }

    public void setTmailText(boolean isShowName) {
        mInput.setTmailText(isShowName);
    }

    /**
     * Each getter returns whatever the field returns; this class keeps no address state of its
     * own.
     */
    public List<String> getTmails() {
        return mInput.getTmails();
    }

    public Map<String, CreateChatReceiverBean> getTmailMap() {
        return mInput.getTmailMap();
    }

    public List<CdtpContact> getTmailList() {
        return mInput.getTmailList();
    }
}
